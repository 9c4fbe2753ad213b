// Stand-in for Distant Horizons: plain, only what the mod and launcher call.
package com.seibel.distanthorizons.core.util.objects.quadTree;

/** A node of DH's LOD quad tree; only named as a parameter type by the mod. */
public class QuadNode<T> {}
