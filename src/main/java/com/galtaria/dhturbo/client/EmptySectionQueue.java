/*
 * Accepts a quad-tree node of LOD render sections for queueing as empty.
 */
package com.galtaria.dhturbo.client;

import com.seibel.distanthorizons.core.render.QuadTree.LodRenderSection;
import com.seibel.distanthorizons.core.util.objects.quadTree.QuadNode;

public interface EmptySectionQueue
{
	void dhturbo$queueEmpty(QuadNode<LodRenderSection> node);
}
