// Stand-in for the Facebook SDK's HttpMethod: the verbs a GraphRequest can use.
package com.facebook;

public enum HttpMethod {
    GET,
    POST
}
