package com.valdador.plugin.framework.osgi;

import com.valdador.plugin.framework.PluginFrameworkException;

/**
 * Exception used to indicate that an error occurred in the OSGi container.
 */
public class OsgiException extends PluginFrameworkException {

	/**
	 * A fixed serial version keeps the serialized form readable while the class fields stay
	 * unchanged.
	 */
	private static final long serialVersionUID = -8539351194992348094L;

	public OsgiException(Throwable throwable) {
		super(throwable);
	}

	public OsgiException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
