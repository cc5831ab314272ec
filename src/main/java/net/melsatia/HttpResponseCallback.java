/*
 * Callback that receives a libGDX HttpResponse result together with its Response.
 */
package net.melsatia;

import com.badlogic.gdx.Net;

public interface HttpResponseCallback extends ResultCallback<Net.HttpResponse> {}
