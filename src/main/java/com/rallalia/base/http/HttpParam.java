/*
 * Collects query parameters in insertion order and joins them into a UTF-8 URL-encoded query
 * string. Adding the same key again replaces its value but keeps its first position.
 */
package com.rallalia.base.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters, kept in the order they are added.
 */
public class HttpParam {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * URL-encoded "k=v&k=v"; a null value is sent empty.
     */
    public String getQueryString() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Puts the separator only between pairs, with none at the start or end; a=1 and
                // b="x y" give "a=1&b=x+y".
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    query.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
