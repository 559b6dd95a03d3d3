/*
 * Makes JDBC driver classes available by class name, from either the application classpath or
 * driver jars kept in the plugin store. After Spring injects the store, afterPropertiesSet loads
 * each stored jar into its own URLClassLoader, and addDriver stores and loads more jars at
 * runtime. Loaded driver instances and their class loaders are kept in two concurrent maps under
 * the same class name. getDriver looks on the classpath first and then in these maps, and destroy
 * closes every class loader when the bean shuts down.
 */
package com.valdador.plugin.datasource.jdbc.connection;

import com.valdador.plugin.datasource.jdbc.exception.InvalidDriverException;
import com.valdador.plugin.framework.PluginStore;
import com.valdador.plugin.framework.PluginStoreResource;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

@Slf4j
@Component
public class JdbcDriversLoader implements InitializingBean, DisposableBean {

    @Autowired
    private PluginStore store;

    /**
     * Both maps are keyed by driver class name and written one after the other only in loadDriver,
     * so a name in one map is also in the other.
     */
    private final Map<String, Driver> loadedBundleDrivers = new ConcurrentHashMap<>();
    private final Map<String, URLClassLoader> classLoaders = new ConcurrentHashMap<>();

    @Override
    public void afterPropertiesSet() {
        loadAllDriversIntoBundle();
    }

    @Override
    public void destroy() {
        closeClassLoaders();
    }

    private void loadAllDriversIntoBundle() {
        Map<String, PluginStoreResource> resources = store.getStoredResources();

        // The stored file name doubles as the driver class name, so "org.h2.Driver.jar" becomes
        // "org.h2.Driver". A jar that fails to load is logged and skipped, and the remaining jars
        // still load.
        resources.forEach((path, resource) -> {
            try {
                loadDriver(createJarURL(resource), path.replace(".jar", ""));
                log.info("Driver successfully loaded: {}", path);
            } catch (Exception e) {
                log.error("Failed to load driver from resource {}", resource.getAbsolutePath(), e);
            }
        });
    }

    private void loadDriver(URL driverJarUrl, String driverClassName) throws Exception {
        // Each jar gets its own loader. Classes not found in the jar are resolved through this
        // plugin's class loader, which serves as the parent.
        URLClassLoader urlClassLoader = new URLClassLoader(
                new URL[]{driverJarUrl}, this.getClass().getClassLoader()
        );
        Class<?> driverClass = urlClassLoader.loadClass(driverClassName);

        if (!Driver.class.isAssignableFrom(driverClass)) {
            throw new InvalidDriverException(driverClassName);
        }

        // Creating an instance requires an accessible no-argument constructor. The instance is
        // kept only so that getDriver can return its class.
        Driver driverInstance = (Driver) driverClass.getDeclaredConstructor().newInstance();
        loadedBundleDrivers.put(driverClassName, driverInstance);
        classLoaders.put(driverClassName, urlClassLoader);

        log.info("Driver loaded: {}", driverClass.getName());
    }

    public void addDriver(InputStream inputStream, String path) {
        // This check looks only at bundled drivers, so a class already on the system classpath is
        // still stored and loaded. A repeated name returns early without reading the stream.
        // Storage and loading errors are logged rather than thrown.
        if (loadedBundleDrivers.containsKey(path)) {
            log.warn("Driver already loaded for path: {}", path);
            return;
        }

        try {
            PluginStoreResource driverResource = store.store(path + ".jar", inputStream, true);
            loadDriver(createJarURL(driverResource), path);
        } catch (Exception e) {
            log.error("Failed to load driver at runtime for path: {}", path, e);
        }
    }

    public boolean isDriverLoaded(String driverClassName) {
        try {
            getDriver(driverClassName);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public Class<? extends Driver> getDriver(String driverClassName) throws InvalidDriverException {
        // A class on the application classpath takes precedence over a bundled jar with the same
        // name.
        if (isDriverInSystemClasspath(driverClassName)) {
            return getDriverClassFromSystem(driverClassName);
        }

        if (loadedBundleDrivers.containsKey(driverClassName)) {
            return loadedBundleDrivers.get(driverClassName).getClass();
        }

        throw new InvalidDriverException(driverClassName);
    }

    private void closeClassLoaders() {
        classLoaders.forEach((path, classLoader) -> {
            try {
                classLoader.close();
                log.info("ClassLoader for {} successfully closed.", path);
            } catch (Exception e) {
                log.error("Failed to close ClassLoader for: {}", path, e);
            }
        });
    }

    private URL createJarURL(PluginStoreResource driverResource) throws MalformedURLException {
        return new URL("jar:file:" + driverResource.getAbsolutePath() + "!/");
    }

    private boolean isDriverInSystemClasspath(String driverClass) {
        try {
            // Loading with initialize set to true runs the class's static initializers. Only
            // ClassNotFoundException counts as absent, so other loading errors propagate to the
            // caller.
            Class.forName(driverClass, true, ClassUtils.getDefaultClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @SneakyThrows
    public Class<? extends Driver> getDriverClassFromSystem(String driverClassName) {
        Class<?> driverClass = Class.forName(
                driverClassName, true, ClassUtils.getDefaultClassLoader()
        );
        if (!Driver.class.isAssignableFrom(driverClass)) {
            throw new InvalidDriverException(driverClassName);
        }
        // The isAssignableFrom check above guarantees that this unchecked cast holds.
        return (Class<? extends Driver>) driverClass;
    }

}
