// Stand-in for Distant Horizons: plain, only what the mod and launcher call.
package com.seibel.distanthorizons.api.enums.worldGeneration;

public enum EDhApiDistantGeneratorMode { FEATURES }
