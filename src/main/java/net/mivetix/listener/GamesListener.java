/*
 * Callback type that receives a GamesResponse as its result.
 */
package net.mivetix.listener;

import net.mivetix.response.GamesResponse;
import net.mivetix.platform.ResultCallback;

public interface GamesListener extends ResultCallback<GamesResponse> { }
