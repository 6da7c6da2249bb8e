package app.net;

/**
 * The HTTP method of an ApiRequest.
 */
public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
