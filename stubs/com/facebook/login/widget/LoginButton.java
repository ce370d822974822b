// Stand-in for the Facebook SDK's LoginButton: a plain Button whose click logs in through the
// LoginManager stand-in, reporting to the callback registered on this button.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Login is wired as the plain Button click handler, so a later setOnClickListener replaces it. The
 * SDK button instead keeps logging in and also calls the app's listener.
 */
public class LoginButton extends Button {
    private List<String> readPermissions = Collections.emptyList();
    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText() == null || getText().length() == 0) setText("Log in with Facebook");
        super.setOnClickListener(v -> logIn());
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = Arrays.asList(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    private void logIn() {
        LoginManager manager = LoginManager.getInstance();
        if (callback != null) manager.registerCallback(callbackManager, callback);
        manager.logInWithReadPermissions(findActivity(), readPermissions);
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
