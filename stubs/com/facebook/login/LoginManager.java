// Stand-in for the Facebook SDK's LoginManager: a login always succeeds at once as the in-memory
// graph's local user (GraphRequest.TEST_LOCAL_USER_ID); no Facebook screen is shown. The token
// becomes current and the registered callback's onSuccess is posted to the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {}

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn();
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn();
    }

    private void logIn() {
        final AccessToken token = new AccessToken("local-token-" + GraphRequest.TEST_LOCAL_USER_ID,
                GraphRequest.TEST_LOCAL_USER_ID);
        AccessToken.setCurrentAccessToken(token);
        final FacebookCallback<LoginResult> target = callback;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onSuccess(new LoginResult(token)));
        }
    }
}
