package com.valdador.plugin.framework.defaultView;

import lombok.AllArgsConstructor;
import lombok.Value;

/**
 * A page a user can choose as the default view after signing in; level 1 is a top entry, level 2
 * a view under it.
 */
@Value
@AllArgsConstructor
public class DefaultView {

    String key;

    String name;

    String url;

    int order;

    int level;

    public DefaultView(String key, String name, String url, int order) {
        this(key, name, url, order, 1);
    }
}
