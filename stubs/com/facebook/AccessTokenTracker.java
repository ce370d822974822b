// Stand-in for the Facebook SDK's AccessTokenTracker: the app creates one and leaves its callback
// empty, so the stand-in tracks nothing.
package com.facebook;

public abstract class AccessTokenTracker {

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
