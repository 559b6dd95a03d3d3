package com.valdador.plugin.framework.web;

/**
 * Class containing constants used by web infrastructure.
 */
public abstract class FrameworkWebConstants {

	/**
	 * Name of main dispatcher servlet.
	 */
	public static final String MVC_SERVLET_NAME = "pluginMvcServlet";

	/**
	 * Servlet context path for main dispatcher servlet.
	 */
	public static final String MVC_SERVLET_PATH = "/plugin";

	/**
	 * Servlet mapping for main dispatcher servlet.
	 */
	public static final String MVC_SERVLET_MAPPING = "/plugin/*";

	/**
	 * Name of web fragments decorator filter.
	 */
	public static final String DECORATOR_FILTER_NAME = "pluginDecoratorFilter";

	/**
	 * Request attribute name for current <code>PluginContext<code>.
	 */
	public static final String PLUGIN_REQUEST_CONTEXT_ATTRIBUTE = "pluginContext";

	/**
	 * Bean name for plugin framework mvc servlet.
	 */
	public static final String FRAMEWORK_DISPATCHER_SERVLET_BEAN_NAME = "com.valdador.plugin.framework.web.FrameworkDispatcherServlet";

	/**
	 * Bean name for plugins mvc servlet.
	 */
	public static final String PLUGIN_DISPATCHER_SERVLET_BEAN_NAME = "com.valdador.plugin.framework.web.PluginDispatcherServlet";

	/**
	 * Bean name for web fragments manager.
	 */
	public static final String WEB_FRAGMENTS_MANAGER_BEAN_NAME = "com.valdador.plugin.framework.web.WebFragmentsManager";
	
	/**
	 * Bean name under which FrameworkWebSupport registers the FreeMarker TaglibFactory. The name
	 * uses this package's prefix, while the bean itself is the FreeMarker class that JSP tag
	 * libraries are read through.
	 */
	public static final String TAGLIB_FACTORY_BEAN_NAME = "com.valdador.plugin.framework.web.TaglibFactory";

}
