// Stand-in for the workflow server's component API: a look of the web interface (key such as "pwfl-dark", and the path of its style sheets).
package com.valdador.pwfl.web.ui.skin;

public class Skin {

    private final String key;
    private final String path;

    public Skin(String key, String path) {
        this.key = key;
        this.path = path;
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return key;
    }
}
