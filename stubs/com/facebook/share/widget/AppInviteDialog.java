// Stand-in for the Facebook SDK's AppInviteDialog: shows nothing and always reports success (posted).
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final class Result {
        Result() {}
    }

    private FacebookCallback<Result> callback;

    public AppInviteDialog(Activity activity) {
    }

    /**
     * Always true here, whatever the device, where the SDK's check can answer false.
     */
    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(AppInviteContent content) {
        final FacebookCallback<Result> target = callback;
        if (target != null) new Handler(Looper.getMainLooper()).post(() -> target.onSuccess(new Result()));
    }
}
