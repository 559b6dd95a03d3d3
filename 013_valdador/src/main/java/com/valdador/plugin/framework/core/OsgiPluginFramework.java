/*
 * Manages plugins as bundles in an OSGi container, which is a Felix container unless replaced.
 * Init sets up the container, rebuilds plugins from bundles that contain valdador-plugin.xml,
 * resolves bundles, subscribes to bundle events, registers itself as a service and deploys bundled
 * plugins on a background thread. Install and update call the container, whose bundle events reach
 * this synchronous listener during that call; a thread-local Action carries the descriptor, and
 * for updates the plugin, to the listener that creates or updates the OsgiPlugin. Other events
 * remove uninstalled plugins and report starts and stops to TrackingPluginReference.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.Host;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginFramework;
import com.valdador.plugin.framework.PluginFrameworkException;
import com.valdador.plugin.framework.PluginKeyConflictException;
import com.valdador.plugin.framework.PluginUnresolvedDependenciesException;
import com.valdador.plugin.framework.config.FrameworkConfiguration;
import com.valdador.plugin.framework.config.InvalidPluginDescriptorException;
import com.valdador.plugin.framework.config.InvalidPluginException;
import com.valdador.plugin.framework.config.MissingPluginDescriptorException;
import com.valdador.plugin.framework.config.PluginDescriptor;
import com.valdador.plugin.framework.core.requirements.DefaultRequirementResolver;
import com.valdador.plugin.framework.core.support.PluginDeployer;
import com.valdador.plugin.framework.license.LicenseService;
import com.valdador.plugin.framework.osgi.OsgiContainer;
import com.valdador.plugin.framework.requirements.RequirementResolver;
import com.valdador.plugin.framework.service.HostComponents;
import com.valdador.plugin.framework.support.PluginSourceProvider;
import com.valdador.plugin.framework.util.osgi.OsgiFrameworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleException;
import org.osgi.framework.SynchronousBundleListener;
import org.osgi.framework.startlevel.BundleStartLevel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.UrlResource;
import org.springframework.util.Assert;

public class OsgiPluginFramework extends AbstractPluginFramework implements SynchronousBundleListener {

	/**
	 * Set to a FelixContainer by the constructor; setOsgiContainer can replace it, and
	 * getOsgiContainer throws if it is null.
	 */
	private OsgiContainer osgiContainer;

	private PluginSourceProvider pluginSourceProvider;

	@Autowired
	private PluginDeployer pluginDeployer;

	@Autowired
	private HostComponents hostComponents;

	@Autowired
	private LicenseService licenseService;

	private Host host;

	private final RequirementResolver requirementResolver;

	/**
	 * Records the install or update running on this thread. It is set around each container call
	 * and reset to its previous value afterwards, and it is read by pluginBundleInstalled and
	 * pluginBundleUpdated.
	 */
	private final ThreadLocal<Action> currentAction = new ThreadLocal<>();

	public OsgiPluginFramework(FrameworkConfiguration configuration, Host host) {
		super(configuration);
		this.osgiContainer = new FelixContainer();
		this.pluginSourceProvider = new PluginSourceProvider();
		this.requirementResolver = new DefaultRequirementResolver(host, this);
		this.host = host;
	}

	public void setOsgiContainer(OsgiContainer osgiContainer) {
		this.osgiContainer = osgiContainer;
	}

	public OsgiContainer getOsgiContainer() {
		if (this.osgiContainer == null) {
			throw new IllegalStateException("No OsgiContainer configured for this framework.");
		}
		return this.osgiContainer;
	}

	@Override
	protected void initFramework() throws PluginFrameworkException {
		this.osgiContainer.init(getConfiguration());
		// Runs before the listener is added, so bundles already in the container become plugins
		// only through this loop.
		restorePlugins();
		OsgiFrameworkUtils.resolveBundles(getOsgiContainer());
		this.osgiContainer.getBundleContext().addBundleListener(this);
		// One instance is registered under both names; OsgiPluginActivator looks it up by the
		// OsgiPluginFramework type.
		String[] classes = new String[]{
				PluginFramework.class.getName(),
				OsgiPluginFramework.class.getName()
		};
		this.osgiContainer.getBundleContext().registerService(
				classes,
				this,
				null);
		// Host components are registered before the deploy thread starts.
		hostComponents.registerComponents(osgiContainer.getBundleContext());
		// Bundled plugins are deployed on a separate thread so init does not wait for them. A
		// failure is only logged.
		new Thread(() -> {
			try {
				pluginDeployer.deploy();
			} catch (RuntimeException e) {
				logger.warn("Error deploying bundled plugins - framework started anyway", e);
			}
		}).start();
	}

	public void startOsgiContainer() {
		long startedTime = System.currentTimeMillis();
		// The elapsed time covers only the container start.
		this.osgiContainer.start();

		if (logger.isInfoEnabled()) {
			logger.info("Plugin Framework started in: {} [ms]", System.currentTimeMillis() - startedTime);
			logger.info("Installed plugins: {} ({} active)",
					getInstalledPlugins().size(), getActivePlugins().size());
		}
	}

	@Override
	protected void destroyFramework() {
		this.osgiContainer.stop();
	}

	@Override
	public void bundleChanged(BundleEvent event) {
		final Bundle bundle = event.getBundle();
		if (event.getType() == BundleEvent.UPDATED) pluginBundleUpdated(bundle);
		if (event.getType() == BundleEvent.INSTALLED) pluginBundleInstalled(bundle);
		if (event.getType() == BundleEvent.UNINSTALLED) pluginBundleUninstalled(bundle);
		if (event.getType() == BundleEvent.STARTED) pluginBundleStarted(bundle);
		if (event.getType() == BundleEvent.STOPPED) pluginBundleStopped(bundle);
	}

	private void restorePlugins() throws PluginFrameworkException {
		final Bundle[] bundles = getOsgiContainer().getBundleContext().getBundles();
		for (Bundle bundle : bundles) {
			try {
				// Bundles without a valdador-plugin.xml entry are not plugins and are skipped. A
				// failure on one bundle is logged and does not stop the rest.
				final URL desc = bundle.getEntry("valdador-plugin.xml");
				if (desc == null) continue;
				logger.debug("Restoring plugin for OSGi bundle [{}]", bundle);
				final PluginDescriptor descriptor = getDescriptorReader().readDescriptor(new UrlResource(desc));
				// The plugin is added directly, with no Action or bundle event involved.
				final OsgiPlugin restored = doInstallPlugin(descriptor, bundle);
				logger.debug("Plugin [{}] successfully restored", restored);
			} catch (Exception e) {
				logger.error("Could not restore plugin from OSGi bundle [{}]", bundle, e);
			}
		}
	}

	@Override
	public OsgiPlugin installPlugin(File file) throws MissingPluginDescriptorException,
			InvalidPluginDescriptorException, InvalidPluginException, IOException {
		Assert.notNull(file, "Plugin file must not be null");
		if (!file.exists()) {
			throw new FileNotFoundException("File [" + file + "] not found");
		}
		logger.info("Plugin installation from [{}] started", file);
		final long startedTime = System.currentTimeMillis();
		final PluginDescriptor pluginDescriptor = getDescriptorReader().readDescriptor(file);
		if (isInstalled(pluginDescriptor.getKey())) {
			logger.info("Plugin with key [{}] already installed. No action will be performed.", pluginDescriptor.getKey());
			return getPlugin(pluginDescriptor.getKey());
		}

		// Starts as null so the finally block can run even when getPluginSource throws;
		// deleteQuietly ignores a null file.
		File pluginSource = null;
		try {
			pluginSource = pluginSourceProvider.getPluginSource(pluginDescriptor, file);
			// The INSTALLED event fires while this call runs, and pluginBundleInstalled adds the
			// plugin to the installed map, which is why getPlugin can find it on the next line.
			installPluginBundle(pluginSource, pluginDescriptor);
			OsgiPlugin plugin = getPlugin(pluginDescriptor.getKey());
			Assert.notNull(plugin, "plugin must not be null");
			if (logger.isInfoEnabled()) {
				final long elapsedTime = System.currentTimeMillis() - startedTime;
				logger.info("Plugin [{}] installation took: {} [ms]", plugin, elapsedTime);
			}
			return plugin;
		} finally {
			FileUtils.deleteQuietly(pluginSource);
		}
	}

	private Bundle installPluginBundle(File pluginSource, PluginDescriptor descriptor) throws InvalidPluginException {
		final Action prev = currentAction.get();
		// A null plugin marks an install; pluginBundleInstalled uses only the descriptor.
		currentAction.set(new Action(null, descriptor));
		try {
			return getOsgiContainer().install(pluginSource);
		} catch (BundleException e) {
			// The BundleException type code is copied into the message.
			throw new InvalidPluginException("Failed to install plugin from file["
					+ pluginSource + "]. Error code: [" + e.getType() + "]", e);
		} finally {
			// The previous value is put back even on failure, so an enclosing action on this
			// thread keeps its context.
			currentAction.set(prev);
		}
	}

	private void pluginBundleInstalled(Bundle bundle) {
		Action installation = currentAction.get();
		// INSTALLED events with no install running on this thread are ignored.
		if (installation != null)
			doInstallPlugin(installation.descriptor, bundle);
	}

	private OsgiPlugin doInstallPlugin(PluginDescriptor descriptor, Bundle bundle) {
		final OsgiPlugin plugin = new OsgiPlugin(bundle, descriptor, this);
		getInstalledPlugins().put(plugin.getKey(), plugin);
		return plugin;
	}

	void updatePlugin(OsgiPlugin plugin, File file) throws MissingPluginDescriptorException,
			InvalidPluginException, IOException {
		Assert.notNull(plugin, "Plugin must not be null");
		Assert.notNull(file, "Plugin file must not be null");
		if (!file.exists()) {
			throw new FileNotFoundException("File [" + file + "] not found");
		}
		if (plugin.getState() == Plugin.PluginState.UNINSTALLED) {
			throw new IllegalStateException("Plugin [" + plugin + "] is no longer installed");
		}

		final long startedTime = System.currentTimeMillis();
		logger.info("Plugin [{}] update from [{}] started", plugin.getKey(), file);

		final PluginDescriptor pluginDescriptor = getDescriptorReader().readDescriptor(file);
		// The new file must declare the same key: updating plugin a with a file that declares b
		// throws PluginKeyConflictException before the bundle is touched.
		if (!pluginDescriptor.getKey().equals(plugin.getKey())) {
			throw new PluginKeyConflictException(plugin.getKey(), pluginDescriptor.getKey());
		}
		// The prepared source is deleted after the update whether it succeeded or not.
		final File pluginSource = pluginSourceProvider.getPluginSource(pluginDescriptor, file);
		try {
			doUpdatePlugin(plugin, pluginDescriptor, pluginSource);
		} finally {
			FileUtils.deleteQuietly(pluginSource);
		}
		logger.info("Plugin [{}] updated in {} [ms]", plugin, (System.currentTimeMillis() - startedTime));
	}

	private void doUpdatePlugin(OsgiPlugin plugin, PluginDescriptor pluginDescriptor, File updateFile) throws IOException, InvalidPluginException {
		final Action prev = currentAction.get();
		// The plugin is carried so pluginBundleUpdated can replace its descriptor.
		currentAction.set(new Action(plugin, pluginDescriptor));
		try {
			osgiContainer.update(plugin.getBundle(), updateFile);
		} catch (Exception e) {
			// Any exception from the container, not only BundleException, is wrapped as
			// InvalidPluginException.
			throw new InvalidPluginException("Could not update plugin [" + plugin + "]", e);
		} finally {
			currentAction.set(prev);
		}
	}

	private void pluginBundleUpdated(Bundle bundle) {
		Action update = currentAction.get();
		if (update != null) {
			// The descriptor is replaced only when the container reports UPDATED during an update
			// on this thread.
			update.plugin.updateDescriptor(update.descriptor);
		}
	}

	void startPlugin(OsgiPlugin plugin) {
		startPlugin(plugin, false);
	}

	/**
	 * With startTransient false the options are 0, a normal persistent start.
	 */
	void startPlugin(OsgiPlugin plugin, boolean startTransient) {
		Assert.notNull(plugin, "Plugin to start must not be null");
		if (plugin.getState() == Plugin.PluginState.UNINSTALLED) {
			throw new IllegalStateException("Plugin [" + plugin + "] is no longer installed");
		}
		logger.info("Starting [{}]", plugin);
		try {
			// START_TRANSIENT leaves the persistent start setting as it is.
			plugin.getBundle().start(startTransient ? Bundle.START_TRANSIENT : 0);
		} catch (BundleException e) {
			// A resolve failure gets its own exception type so callers can tell unmet dependencies
			// apart.
			if (e.getType() == BundleException.RESOLVE_ERROR) {
				throw new PluginUnresolvedDependenciesException("Plugin ["
						+ plugin + "] dependencies could not be resolved", e);
			}
			Throwable cause = e;
			if (e.getType() == BundleException.ACTIVATOR_ERROR) {
				// For ACTIVATOR_ERROR the container wraps the activator's own exception, such as
				// the PluginFrameworkException from OsgiPluginActivator.start, and that inner
				// exception becomes the cause.
				cause = e.getCause();
			}
			throw new PluginFrameworkException("Could not start plugin [" + plugin + "]", cause);
		} catch (Exception e) {
			throw new PluginFrameworkException("Could not start plugin [" + plugin + "]", e);
		}
	}

	void stopPlugin(OsgiPlugin plugin) {
		stopPlugin(plugin, false);
	}

	void stopPlugin(OsgiPlugin plugin, boolean stopTransient) {
		Assert.notNull(plugin, "Plugin to stop must not be null");
		if (plugin.getState() == Plugin.PluginState.UNINSTALLED) {
			throw new IllegalStateException("Plugin [" + plugin + "] is no longer installed");
		}
		logger.info("Stopping [{}]", plugin);
		try {
			// Stop failures are only logged; the caller gets no exception.
			plugin.getBundle().stop(stopTransient ? Bundle.STOP_TRANSIENT : 0);
		} catch (Exception e) {
			logger.error("Stopping plugin error", e);
		}
	}

	void uninstallPlugin(OsgiPlugin plugin) {
		Assert.notNull(plugin, "Uninstalled plugin must not be null");

		final Bundle bundle = plugin.getBundle();
		// A bundle that is already uninstalled returns at once, so repeat calls do nothing.
		if (bundle.getState() == Bundle.UNINSTALLED) {
			return;
		}
		try {
			// The UNINSTALLED event fires during this call, and pluginBundleUninstalled then
			// removes the plugin from the installed map.
			bundle.uninstall();
			// Refreshes the uninstalled bundle's dependency closure in the container after
			// removal.
			OsgiFrameworkUtils.refreshDependencyClosure(bundle, this.osgiContainer);
		} catch (BundleException e) {
			throw new PluginFrameworkException(
					"Unexpected error occured: could not uninstall plugin: " + plugin, e);
		}
	}

	private void pluginBundleUninstalled(Bundle bundle) {
		// Bundles whose symbolic name matches no plugin, such as non-plugin bundles, are ignored.
		final OsgiPlugin plugin = getPlugin(bundle.getSymbolicName());
		if (plugin == null) {
			return;
		}
		getInstalledPlugins().remove(plugin.getKey());
		logger.info("Plugin [{}] uninstalled successfully", plugin);
	}

	private void pluginBundleStarted(Bundle bundle) {
		final OsgiPlugin plugin = getPlugin(bundle.getSymbolicName());
		if (plugin != null)
			TrackingPluginReference.get().pluginStarted(plugin.getKey());
	}

	private void pluginBundleStopped(Bundle bundle) {
		final OsgiPlugin plugin = getPlugin(bundle.getSymbolicName());
		if (plugin != null) {
			TrackingPluginReference.get().pluginStopped(plugin.getKey());
			// Dependencies are released and tracking dropped only when the bundle is no longer
			// marked to start persistently; a transient stop leaves both in place.
			if (!bundle.adapt(BundleStartLevel.class).isPersistentlyStarted()) {
				plugin.releasePluginDependencies();
				TrackingPluginReference.get().untrack(plugin.getKey());
			}
		}
	}

	public Host getHost() {
		return host;
	}

	public LicenseService getLicenseService() {
		return licenseService;
	}

	@Override
	public RequirementResolver getRequirementResolver() {
		return this.requirementResolver;
	}

	/**
	 * Context for one container call: plugin is null for installs and set for updates, and
	 * descriptor is the one read from the new file.
	 */
	private static class Action {
		final OsgiPlugin plugin;
		final PluginDescriptor descriptor;

		private Action(OsgiPlugin plugin, PluginDescriptor descriptor) {
			this.plugin = plugin;
			this.descriptor = descriptor;
		}
	}
}
