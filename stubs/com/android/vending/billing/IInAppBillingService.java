// Stand-in for the legacy Play Store billing AIDL interface IInAppBillingService: only
// consumePurchase, and a Stub whose asInterface finds a local implementation behind a binder.
// Nothing binds to the real store through it.
package com.android.vending.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface("com.android.vending.billing.IInAppBillingService");
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }
    }
}
