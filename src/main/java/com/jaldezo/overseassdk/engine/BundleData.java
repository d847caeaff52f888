/*
 * Serializable holder for a single string-to-string map, newsItems, so the map can travel wherever
 * a Serializable object is accepted.
 */
package com.jaldezo.overseassdk.engine;

import java.io.Serializable;
import java.util.Map;

public class BundleData  implements Serializable {
    private Map<String,String> newsItems;

    public Map<String, String> getNewsItems() {
        return newsItems;
    }

    public void setNewsItems(Map<String,String> newsItems) {
        this.newsItems = newsItems;
    }
}
