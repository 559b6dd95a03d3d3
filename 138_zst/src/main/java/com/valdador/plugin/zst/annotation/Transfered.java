package com.valdador.plugin.zst.annotation;

/**
 * Oznacza, że dane pole jest ustawiane w momencie przekazania
 */
public @interface Transfered {

}
