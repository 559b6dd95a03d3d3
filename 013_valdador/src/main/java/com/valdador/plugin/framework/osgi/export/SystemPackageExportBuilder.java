package com.valdador.plugin.framework.osgi.export;

/**
 * Builder used to generate a package definition (<code>Export-Package</code>
 * header) for the <code>System Bundle</code>.
 */
public interface SystemPackageExportBuilder {

    /**
     * Returns the Export-Package header value for the system bundle.
     */
    public abstract String build();
}
