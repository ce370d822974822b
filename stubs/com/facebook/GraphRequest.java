// Stand-in for the Facebook SDK's GraphRequest: instead of calling the Graph API it asks the
// in-memory graph (LocalGraph) and posts the answer to the main thread. Public static test hooks:
// addTestUser, resetTestGraph, TEST_LOCAL_USER_ID / TEST_LOCAL_USER_NAME.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    /** The user every login signs in as. */
    public static final String TEST_LOCAL_USER_ID = LocalGraph.LOCAL_USER_ID;
    public static final String TEST_LOCAL_USER_NAME = LocalGraph.LOCAL_USER_NAME;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, response -> {
            if (callback != null) callback.onCompleted(response.getJSONObject(), response);
        });
    }

    /** The graph answers later, on the main thread, never inside this call. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = LocalGraph.answer(accessToken, graphPath, parameters, httpMethod);
            if (callback != null) callback.onCompleted(response);
        });
    }

    /** Test hook: adds (or replaces) a Facebook user who uses the app, with a game score. */
    public static void addTestUser(String id, String name, int score) {
        LocalGraph.addUser(id, name, score);
    }

    /** Test hook: back to only the local user, with no score, and no current access token. */
    public static void resetTestGraph() {
        LocalGraph.reset();
        AccessToken.setCurrentAccessToken(null);
    }
}
