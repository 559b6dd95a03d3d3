// Stand-in for the workflow server's component API: the browser script fragments plugins add to the web interface, and their links.
package com.valdador.pwfl.web.ui;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class WebScripts {

    private final Set<String> fragments = Collections.synchronizedSet(new LinkedHashSet<>());

    /** Makes the plugin's script fragment part of the web interface. */
    public void initFragment(String fragment) {
        fragments.add(fragment);
    }

    public Set<String> getFragments() {
        return Collections.unmodifiableSet(fragments);
    }

    /** Links to script fragments. */
    public static final class Link {

        private Link() {
        }

        /** The link of a fragment's script; in dev mode the scripts are not minified. */
        public static String fragment(String fragment, boolean devMode) {
            return "/scripts/fragments/" + fragment + (devMode ? ".js" : ".min.js");
        }
    }
}
