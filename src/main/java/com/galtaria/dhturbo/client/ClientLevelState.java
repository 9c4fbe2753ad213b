/*
 * One boolean query telling callers whether the server sends LODs.
 */
package com.galtaria.dhturbo.client;

public interface ClientLevelState
{
	boolean dhturbo$serverSendsLods();
}
