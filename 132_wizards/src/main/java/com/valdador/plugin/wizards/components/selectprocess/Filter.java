package com.valdador.plugin.wizards.components.selectprocess;

/**
 * Which processes the selection offers; the filter parameter names it, in any case.
 */
public enum Filter {
    CLOSED
}
