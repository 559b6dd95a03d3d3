package com.valdador.plugin.framework.support;

/**
 * A condition of a module, e.g. whether a menu entry is shown.
 */
public interface Condition {

    boolean isFulfilled();
}
