package com.valdador.plugin.zst.annotation;

/**
 * Oznacza, że pole jest ustawiane w momencie wycofania
 */
public @interface Withdrawn {

}
