package net.mivetix.listener;

import net.mivetix.api.ApiResponse;
import net.mivetix.platform.ResultCallback;

/**
 * Result callback typed to ApiResponse; declares no methods of its own.
 */
public interface ApiResponseListener extends ResultCallback<ApiResponse> {
}
