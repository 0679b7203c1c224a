/*
 * Holds the HTTP method names the client accepts; only GET exists.
 */
package com.fensaria.childplayer.utils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET
    }
}
