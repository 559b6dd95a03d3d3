package com.valdador.plugin.zst.annotation;

/**
 * Oznacza, że pole jest ustawiane przez aplikację
 */
public @interface Registered {

}
