// Stand-in for the Unity Ads SDK: contacts no ad network and plays no video. Once initialized it is
// ready; show() posts onUnityAdsStart and onUnityAdsFinish(placement, COMPLETED) to the listener
// given to initialize (the latest one). Public static test hook: resetTestState().
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, INTERNAL_ERROR, SHOW_ERROR }

    private static final String DEFAULT_PLACEMENT = "video";

    private static IUnityAdsListener listener;
    private static boolean initialized;
    private static boolean debugMode;

    private UnityAds() {}

    public static synchronized void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        initialized = true;
        final IUnityAdsListener target = adsListener;
        if (target != null) post(() -> target.onUnityAdsReady(DEFAULT_PLACEMENT));
    }

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized boolean isReady() {
        return initialized;
    }

    public static void show(Activity activity) {
        show(activity, DEFAULT_PLACEMENT);
    }

    public static synchronized void show(Activity activity, final String placementId) {
        final IUnityAdsListener target = listener;
        if (!initialized) {
            Log.w("UnityAds", "show(" + placementId + ") before initialize");
            if (target != null) {
                post(() -> target.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "Unity Ads is not initialized"));
            }
            return;
        }
        if (debugMode) Log.d("UnityAds", "show " + placementId + " (no video in the stand-in)");
        if (target != null) {
            post(() -> {
                target.onUnityAdsStart(placementId);
                target.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            });
        }
    }

    /** Test hook: back to "never initialized", forgetting the listener. */
    public static synchronized void resetTestState() {
        listener = null;
        initialized = false;
        debugMode = false;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
