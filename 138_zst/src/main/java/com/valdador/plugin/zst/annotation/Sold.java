package com.valdador.plugin.zst.annotation;

/**
 * Oznacza, że pole jest ustawiane w momencie sprzedaży
 */
public @interface Sold {

}
