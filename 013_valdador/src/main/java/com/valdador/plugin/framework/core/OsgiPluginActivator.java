/*
 * Starts and stops one plugin's bundle. On start it fetches the framework service, finds the
 * plugin by the bundle's symbolic name, registers a dependency for each mandatory requirement,
 * fails if any mandatory one is missing, then runs the before- and after-initialization
 * processors. On failure it releases the plugin's service references, records a startup error for
 * persistently started bundles and rethrows. Stop runs the destruction processors and releases
 * references. The plugin field set by start is read by stop, so start must have run first.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.PluginFrameworkException;
import com.valdador.plugin.framework.core.dependency.PluginDependency;
import com.valdador.plugin.framework.core.support.PluginProcessorInvocationException;
import com.valdador.plugin.framework.requirements.Required;
import com.valdador.plugin.framework.requirements.Requirement;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.startlevel.BundleStartLevel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OSGi plugin's activator.
 * 
 * <p>
 * Typically OSGi bundle activator implementation must expose default no-arg constructor.
 * 
 */
public class OsgiPluginActivator implements BundleActivator {

	private static final Logger logger = LoggerFactory.getLogger(OsgiPluginActivator.class);

	private OsgiPlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		ServiceReference<OsgiPluginFramework> frameworkReference = context.getServiceReference(OsgiPluginFramework.class);
		OsgiPluginFramework framework = (OsgiPluginFramework) context.getService(frameworkReference);
		if (framework == null) throw new IllegalStateException(
				new StringBuilder().append("FATAL: No required service for [").append(OsgiPlugin.class).append("] found").toString()
		);
		// The bundle's symbolic name is the key passed to getPlugin.
		plugin = framework.getPlugin(context.getBundle().getSymbolicName());

		long startedTime = System.currentTimeMillis();
		logger.info("Starting plugin [{}]", this.plugin);
		try {
			// Dependencies left from an earlier start are released before new ones are registered.
			plugin.releasePluginDependencies();

			// Only mandatory requirements become PluginDependency entries; optional ones are not
			// registered here.
			plugin.getRequirements()
					.requires().stream()
					.map(Required::getRequirement)
					.filter(Requirement::isMandatory)
					.map(requirement -> new PluginDependency(plugin, requirement.getReference(), framework))
					.forEach(dependency -> plugin.registerDependency(dependency));
			// A missing mandatory requirement aborts the start through the catch block below, so
			// no processors run.
			if (plugin.getRequirements().mandatoryMissing())
				throw new IllegalStateException("mandatory missing");

			framework.invokeBeforeInitializationProcessors(plugin);
			framework.invokeAfterInitializationProcessors(plugin);

			plugin.clearSystemStartupError();

			logger.info("Plugin [{}] started in {} [ms]", plugin, (System.currentTimeMillis() - startedTime));
		} catch (Throwable t) {
			logger.warn("Could not start plugin [{}]", this.plugin, t);

			// Only the processors that already ran, as listed by the exception, get their
			// destruction counterpart.
			if (t instanceof PluginProcessorInvocationException) {
				framework.invokeBeforeDestructionProcessors(this.plugin, ((PluginProcessorInvocationException) t).getInvokedProcessors());
			}
			plugin.releaseServiceReferences();

			// The message is stored only when the bundle is marked to start persistently, so a
			// failed transient start leaves no stored error.
			if (context.getBundle().adapt(BundleStartLevel.class).isPersistentlyStarted())
				plugin.setSystemStartupErrorMessage(t.getMessage());
			throw new PluginFrameworkException("Plugin [" + this.plugin + " ] activator error failed to start", t);
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The framework is taken from the plugin rather than looked up again in the service
		// registry.
		OsgiPluginFramework framework = plugin.getPluginFramework();
		long startedTime = System.currentTimeMillis();
		logger.info("Stopping plugin [{}]", this.plugin);

		framework.invokeBeforeDestructionProcessors(plugin);
		plugin.releaseServiceReferences();

		logger.info("Plugin plugin [{}] stopped in {} [ms]", plugin, (System.currentTimeMillis() - startedTime));

		plugin.clearSystemStartupError();
	}
}
