package com.valdador.plugin.plusproject.core;

/**
 * Marker for all classes used by Hibernate
 */
public @interface ForHibernate {
}
