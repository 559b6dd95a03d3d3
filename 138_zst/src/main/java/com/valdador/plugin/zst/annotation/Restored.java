package com.valdador.plugin.zst.annotation;

/**
 * Oznacza, że pole jest ustawiane w momencie przwracania zasobu
 */
public @interface Restored {

}
