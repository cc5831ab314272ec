/*
 * Callback type that receives an ExplorerResponse as its result.
 */
package net.mivetix.listener;

import net.mivetix.response.ExplorerResponse;
import net.mivetix.platform.ResultCallback;

public interface ExplorerListener extends ResultCallback<ExplorerResponse> {
}
