// Stand-in for the Facebook SDK's FacebookSdk: there is nothing to set up, and no server is contacted.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {}

    public static void sdkInitialize(Context applicationContext) {
    }
}
