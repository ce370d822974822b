// Part of the Facebook SDK stand-in: the in-memory social graph that GraphRequest asks (one per JVM).
// Knows "me", POST "me/scores", GET ".../friends_using_app" and GET "me/friends".
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers from two static maps under the class lock: the names of known users and the scores of
 * users who posted one. The only token check is that the token's user id is known.
 */
final class LocalGraph {
    static final String LOCAL_USER_ID = "1000001";
    static final String LOCAL_USER_NAME = "Local Player";

    private static final Map<String, String> NAMES = new LinkedHashMap<>();
    private static final Map<String, Integer> SCORES = new HashMap<>();

    static {
        reset();
    }

    private LocalGraph() {}

    static synchronized void reset() {
        NAMES.clear();
        SCORES.clear();
        NAMES.put(LOCAL_USER_ID, LOCAL_USER_NAME);
    }

    static synchronized void addUser(String id, String name, int score) {
        NAMES.put(id, name);
        SCORES.put(id, score);
    }

    @SuppressWarnings("deprecation")
    static synchronized GraphResponse answer(AccessToken token, String graphPath, Bundle params, HttpMethod method) {
        String me = token == null ? null : token.getUserId();
        if (me == null || !NAMES.containsKey(me)) {
            return error("An active access token must be used to query information about the current user.",
                    "OAuthException", 190);
        }
        String path = graphPath == null ? "" : graphPath.replaceAll("^/+|/+$", "");
        try {
            if (method == HttpMethod.POST) {
                if (path.equals("me/scores")) {
                    // Accepts a Number (truncated to int) or a decimal string. Anything else gives
                    // error 100.
                    Integer score = intParam(params.get("score"));
                    if (score == null) return error("(#100) Param score must be an integer", "OAuthException", 100);
                    SCORES.put(me, score);
                    return ok(new JSONObject().put("success", true));
                }
            } else if (path.equals("me")) {
                return ok(user(me));
            } else if (path.endsWith("/friends_using_app")) {
                List<String> ids = new ArrayList<>(SCORES.keySet());
                // Highest score first, with ties in id string order: scores a=5, b=9, c=5 give b,
                // a, c. Any prefix before /friends_using_app is ignored, so the list is never
                // limited to the caller's friends.
                ids.sort((a, b) -> SCORES.get(a).equals(SCORES.get(b))
                        ? a.compareTo(b) : Integer.compare(SCORES.get(b), SCORES.get(a)));
                JSONArray data = new JSONArray();
                for (String id : ids) data.put(new JSONObject().put("user", user(id)).put("score", SCORES.get(id)));
                return ok(new JSONObject().put("data", data));
            } else if (path.equals("me/friends")) {
                JSONArray data = new JSONArray();
                for (String id : NAMES.keySet()) if (!id.equals(me)) data.put(user(id));
                return ok(new JSONObject().put("data", data));
            }
            return error("Unsupported " + method + " request to '" + path + "'", "GraphMethodException", 100);
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }

    private static Integer intParam(Object value) {
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof String) {
            try {
                return Integer.valueOf((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static JSONObject user(String id) throws JSONException {
        return new JSONObject().put("id", id).put("name", NAMES.get(id));
    }

    private static GraphResponse ok(JSONObject json) {
        return new GraphResponse(json, json.toString());
    }

    private static GraphResponse error(String message, String type, int code) {
        try {
            JSONObject body = new JSONObject().put("error",
                    new JSONObject().put("message", message).put("type", type).put("code", code));
            return new GraphResponse(null, body.toString());
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }
}
