/*
 * Stand-in for Google Play's in-app billing service (not served): it always answers unpaid
 * (response 8, the item is not owned).
 */
package com.android.vending.billing;

import android.os.IBinder;

public interface IInAppBillingService {

    int consumePurchase(int apiVersion, String packageName, String purchaseToken);

    abstract class Stub implements IInAppBillingService {
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return new Stub() {
                @Override
                public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                    return 8;
                }
            };
        }
    }
}
