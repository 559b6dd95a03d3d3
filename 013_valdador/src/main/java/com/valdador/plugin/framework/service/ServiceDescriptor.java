package com.valdador.plugin.framework.service;

import java.util.Objects;

/**
 * Describes a service by its interface name and an optional OSGi filter.
 */
public class ServiceDescriptor {

    private final String interfaceName;

    private final String filter;

    public ServiceDescriptor(String interfaceName, String filter) {
        this.interfaceName = interfaceName;
        this.filter = filter != null && !filter.isEmpty() ? filter : null;
    }

    public String getInterface() {
        return interfaceName;
    }

    /**
     * Returns the filter, or null when there is none.
     */
    public String getFilter() {
        return filter;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceDescriptor && Objects.equals(((ServiceDescriptor) o).interfaceName, interfaceName)
                && Objects.equals(((ServiceDescriptor) o).filter, filter);
    }

    @Override
    public int hashCode() {
        return Objects.hash(interfaceName, filter);
    }

    @Override
    public String toString() {
        return "service [" + interfaceName + (filter != null ? " " + filter : "") + "]";
    }
}
