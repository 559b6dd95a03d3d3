package com.valdador.plugin.wizards.execution.config;

/**
 * Item identified by an id of type T.
 */
public interface Unit<T> {

    T getId();
    
}
