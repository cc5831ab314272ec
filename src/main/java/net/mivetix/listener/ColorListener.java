package net.mivetix.listener;

import net.mivetix.app.api.JsonResponse;
import net.mivetix.platform.ResultCallback;

/**
 * Result callback typed to JsonResponse; declares no methods of its own.
 */
public interface ColorListener extends ResultCallback<JsonResponse> {
}
