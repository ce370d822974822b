// Stand-in for the Facebook SDK's GraphResponse: the answer of the in-memory graph (see LocalGraph).
// An error response has no JSON object, only the raw error body.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;
    private final String rawResponse;

    GraphResponse(JSONObject jsonObject, String rawResponse) {
        this.jsonObject = jsonObject;
        this.rawResponse = rawResponse;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    @Override
    public String toString() {
        return "{Response: " + (jsonObject != null ? "graphObject: " : "error: ") + rawResponse + "}";
    }
}
