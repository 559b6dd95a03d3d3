/*
 * Wraps an Apache Felix framework instance behind the OsgiContainer interface: init builds the
 * Felix configuration map from the FrameworkConfiguration and then creates and initializes the
 * framework, start starts it, and stop shuts it down and waits for it to finish. init must run
 * before start and before any bundle lookup or install, since those go through ensureInitialized
 * and throw IllegalStateException otherwise. Install and update delegate to the system bundle
 * context and then call OsgiFrameworkUtils.refreshDependencyClosure on the changed bundle. The
 * lifecycle methods are synchronized on the container, but the bundle operations are not.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.config.FrameworkConfiguration;
import com.valdador.plugin.framework.config.OsgiConfiguration;
import com.valdador.plugin.framework.osgi.OsgiContainer;
import com.valdador.plugin.framework.osgi.OsgiException;
import com.valdador.plugin.framework.osgi.export.SystemPackageExportBuilder;
import com.valdador.plugin.framework.osgi.export.URLClassLoaderPackageExportBuilder;
import com.valdador.plugin.framework.util.osgi.OsgiFrameworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.Version;
import org.osgi.framework.wiring.FrameworkWiring;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

public class FelixContainer implements OsgiContainer {

	private static final Logger log = LoggerFactory.getLogger(FelixContainer.class);

	/**
	 * Null until init succeeds; stop and isRunning treat null as a framework that was never
	 * started.
	 */
	private Felix felix;

	public FelixContainer() {
	}

	/**
	 * Creates the framework without starting it, and wraps any BundleException from Felix.init in
	 * OsgiException.
	 */
	public synchronized void init(FrameworkConfiguration config) throws OsgiException {
		Assert.notNull(config, "config must not be null");

		Map<String,Object> configMap = new HashMap<>();
		SystemPackageExportBuilder builder = new URLClassLoaderPackageExportBuilder(config);
		// Felix keeps its bundle cache under the configured home directory.
		configMap.put("felix.cache.rootdir", config.getHomeDirectory().getPath());
		// Allows only one installed bundle for each pair of symbolic name and version.
		configMap.put(Constants.FRAMEWORK_BSNVERSION, Constants.FRAMEWORK_BSNVERSION_SINGLE);
		// Bundle class loaders use the framework's class loader as their parent, which is where
		// boot-delegated packages are loaded from.
		configMap.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_FRAMEWORK);
		// Set bootdelegation
		@SuppressWarnings("unchecked")
		List<String> bootdelegation = (List<String>) config.getProperty("osgi.bootdelegation");
		// The framework's own packages are added so bundles load them from the parent loader and
		// share those classes with the host; the list taken from the configuration is modified in
		// place.
		bootdelegation.add("com.valdador.plugin.framework.*");
		// Felix expects one comma-separated string, so a list [javax.*,
		// com.valdador.plugin.framework.*] becomes javax.*,com.valdador.plugin.framework.*.
		configMap.put(Constants.FRAMEWORK_BOOTDELEGATION, StringUtils.arrayToCommaDelimitedString(bootdelegation.toArray()));
		// Set SystemPackageExtra
		StringBuilder exportDefinition = new StringBuilder();
		// Starts with the package exports the builder derives from the configuration; each extra
		// entry is appended after a leading comma.
		exportDefinition.append(builder.build());
		@SuppressWarnings("unchecked")
		List<OsgiConfiguration.ExportPackage> extraPackages = (List<OsgiConfiguration.ExportPackage>) config.getProperty("osgi.export.extra");
		if (extraPackages != null) {
			for (OsgiConfiguration.ExportPackage pack : extraPackages) {
				exportDefinition.append(",");
				exportDefinition.append(pack.getName());
				Version version = null;
				// A version that fails to parse falls back to 0.0.0 instead of aborting init, so
				// an entry named x.y with version abc appends ,x.y;version="0.0.0".
				try {
					version = Version.parseVersion(pack.getVersion());
				} catch (RuntimeException e) {
					version = Version.emptyVersion;
				}
				exportDefinition.append(";");
				exportDefinition.append("version=\"");
				exportDefinition.append(version.toString());
				exportDefinition.append("\"");
			}
		}
		// The system bundle exports these packages in addition to the framework's defaults.
		configMap.put("org.osgi.framework.system.packages.extra", exportDefinition.toString());
		try {
			log.debug("Initializing OSGi (Apache Felix)");
			this.felix = new Felix(configMap);
			this.felix.init();
		} catch (BundleException e) {
			throw new OsgiException("Could not initialize OSGi framework", e);
		}
	}

	public synchronized void start() throws OsgiException {
		ensureInitialized();
		try {
			log.debug("Starting OSGi (Apache Felix)");
			this.felix.start();
		} catch (BundleException e) {
			throw new OsgiException("Could not start OSGi framework", e);
		}
	}

	public synchronized void stop() throws OsgiException {
		if (this.felix == null)
			return;
		try {
			this.felix.stop();
			// A timeout of 0 blocks until the framework has fully stopped; any other event type is
			// reported as an OsgiException carrying the event's throwable.
			FrameworkEvent event = this.felix.waitForStop(0);
			// Wait for felix to stop
			if (event.getType() != FrameworkEvent.STOPPED) {
				throw new OsgiException("Nie udało się zatrzymać konenera OSGi. Event type [" + event.getType() + "]", event.getThrowable());
			}
		} catch (BundleException e) {
			throw new OsgiException("Wystąpił błąd podczas zatrzymywania kontenera OSGi", e);
		} catch (InterruptedException e) {
			throw new OsgiException("Oczekiwanie na zakończenia działania OSGi zostało przerwane", e);
		}
	}

	public Bundle install(File file) throws BundleException {
		Assert.notNull(file, "Source file must not be null");
		BundleContext bundleContext = getBundleContext();
		// The file URI becomes the bundle location, and under OSGi rules installing the same
		// location again returns the bundle already installed there.
		Bundle bundle = bundleContext.installBundle(file.toURI().toString());
		OsgiFrameworkUtils.refreshDependencyClosure(bundle, this);
		return bundle;
	}

	public void update(Bundle bundle, File file) throws BundleException, IOException {
		Assert.notNull(bundle, "Bundle must not be null");
		Assert.notNull(file, "Source file must not be null");

		// Opens the file and closes it once the stream-based update returns or fails.
		try (InputStream in = new FileInputStream(file)) {
			update(bundle, in);
		}
	}

	public void update(Bundle bundle, InputStream in) throws BundleException, IOException {
		Assert.notNull(bundle, "Bundle must not be null");
		// An active bundle is stopped and later restarted transiently, so its persistent
		// autostart setting stays unchanged. An inactive bundle stays stopped after the
		// update. The caller closes the input stream.
		boolean active = bundle.getState() == Bundle.ACTIVE;
		if (active) {
			bundle.stop(Bundle.STOP_TRANSIENT);
		}
		// The refresh that follows the update lets dependent bundles rewire to the new revision
		// before this bundle is started again.
		bundle.update(in);
		OsgiFrameworkUtils.refreshDependencyClosure(bundle, this);
		if (active) {
			bundle.start(Bundle.START_TRANSIENT);
		}
	}

	public Bundle install(String location, InputStream input) throws BundleException {
		Bundle bundle = getBundleContext().installBundle(location, input);
		OsgiFrameworkUtils.refreshDependencyClosure(bundle, this);
		return bundle;
	}

	public synchronized boolean isRunning() {
		// Returns false before init, and also after init but before start, because Felix is then
		// in the STARTING state.
		return this.felix != null && this.felix.getState() == Bundle.ACTIVE;
	}

	public Bundle getBundle(String symbolicName) {
		ensureInitialized();
		// Scans all installed bundles linearly and returns the first match; null means no bundle
		// has that symbolic name.
		for (Bundle b : this.felix.getBundleContext().getBundles()) {
			if (symbolicName.equals(b.getSymbolicName())) {
				return b;
			}
		}
		return null;
	}

	public Bundle getSystemBundle() throws IllegalStateException {
		ensureInitialized();
		// The framework's own bundle context returns the system bundle, whose id is 0.
		return getBundleContext().getBundle();
	}

	public BundleContext getBundleContext() {
		ensureInitialized();
		return this.felix.getBundleContext();
	}

	public FrameworkWiring frameworkWiring() {
		// Adapts the framework to FrameworkWiring, the standard OSGi entry point for refreshing
		// and resolving bundles.
		return this.felix.adapt(FrameworkWiring.class);
	}

	private void ensureInitialized() {
		if (this.felix == null)
			throw new IllegalStateException("Kontener OSGi nie jest zainicjalizowany");
	}

}
