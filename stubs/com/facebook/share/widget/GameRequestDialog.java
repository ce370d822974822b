// Stand-in for the Facebook SDK's GameRequestDialog: shows nothing; asks the in-memory graph for the
// current user's friends ("me/friends") and reports success with them as the recipients (posted).
// With no current access token it asks as the graph's local user.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.share.model.GameRequestContent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Recipients are every friend the in-memory graph lists for the user, since no picker is shown.
 * The Result carries no request id, unlike the SDK's, which has getRequestId.
 */
public class GameRequestDialog {
    public static final class Result {
        private final List<String> recipients;

        Result(List<String> recipients) {
            this.recipients = Collections.unmodifiableList(recipients);
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        final FacebookCallback<Result> target = callback;
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) token = new AccessToken(null, GraphRequest.TEST_LOCAL_USER_ID);
        new GraphRequest(token, "me/friends", null, HttpMethod.GET, response -> {
            if (target == null) return;
            JSONObject json = response.getJSONObject();
            if (json == null) {
                target.onError(new FacebookException(response.getRawResponse()));
                return;
            }
            List<String> ids = new ArrayList<>();
            JSONArray data = json.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) ids.add(data.optJSONObject(i).optString("id"));
            target.onSuccess(new Result(ids));
        }).executeAsync();
    }
}
