package com.qualelin.streetview.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Bodies of successful street-view server answers in memory, by URL.
 */
public class ResponseCache {
    private final Map<String, String> bodies = new HashMap<String, String>();

    synchronized String get(String url) {
        return this.bodies.get(url);
    }

    synchronized void put(String url, String body) {
        this.bodies.put(url, body);
    }
}
