/*
 * Single query through which a render section reports its quad count.
 */
package com.galtaria.dhturbo.client;

public interface RenderSectionContent
{
	int dhturbo$quads();
}
