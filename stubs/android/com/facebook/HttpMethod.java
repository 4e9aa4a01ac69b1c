package com.facebook;

/**
 * Stand-in for the Facebook SDK's HttpMethod (the SDK isn't served): the verbs of a GraphRequest.
 */
public enum HttpMethod {
    GET,
    POST,
    DELETE,
}
