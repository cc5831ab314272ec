/*
 * Callback that receives an AccountService result plus its Response, like DataCallback.
 */
package net.melsatia;

import net.cloud.client.AccountService;

public interface RequestCallback extends ResultCallback<AccountService> {}
