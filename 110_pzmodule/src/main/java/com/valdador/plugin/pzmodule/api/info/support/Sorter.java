package com.valdador.plugin.pzmodule.api.info.support;

/**
 * A column the user sorts by.
 */
public class Sorter extends com.valdador.pwfl.search.Sorter {
}
