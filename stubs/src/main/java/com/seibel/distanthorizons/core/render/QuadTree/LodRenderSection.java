// Stand-in for Distant Horizons: plain, only what the mod and launcher call.
package com.seibel.distanthorizons.core.render.QuadTree;

/** A rendered LOD section; only named as a type argument by the mod. */
public class LodRenderSection {}
