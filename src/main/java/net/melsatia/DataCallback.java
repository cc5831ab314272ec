/*
 * Callback that receives an AccountService result together with its Response.
 */
package net.melsatia;

import net.cloud.client.AccountService;

public interface DataCallback extends ResultCallback<AccountService> {}
