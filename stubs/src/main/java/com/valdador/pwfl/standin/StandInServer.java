// Stand-in for the workflow server's web application: embedded Tomcat serving a root context that starts the plugin framework, as the server does.
package com.valdador.pwfl.standin;

import com.valdador.plugin.framework.Host;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.config.PluginDescriptorReader;
import com.valdador.plugin.framework.core.OsgiPlugin;
import com.valdador.plugin.framework.core.OsgiPluginFramework;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.springframework.context.annotation.AnnotatedBeanDefinitionReader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

public class StandInServer implements AutoCloseable {

    /**
     * Tomcat warns on stop about the OSGi container's idle threads; the container is stopped with
     * the root context before, so the warning tells nothing.
     */
    private static final java.util.logging.Logger WEBAPP_LOADER_LOG =
            java.util.logging.Logger.getLogger("org.apache.catalina.loader.WebappClassLoaderBase");

    private final Tomcat tomcat = new Tomcat();

    private final Path bundledPlugins;

    private GenericWebApplicationContext rootContext;

    private StandInServer(Path bundledPlugins) {
        this.bundledPlugins = bundledPlugins;
    }

    /**
     * Starts the web application in the work directory (its document root holds the framework
     * home, see valdador-plugins.xml) with the plugin archives of the given directory, and starts
     * the framework's OSGi container once the root context is refreshed.
     */
    public static StandInServer start(Path workDirectory, Path bundledPlugins, int port) throws Exception {
        WEBAPP_LOADER_LOG.setLevel(java.util.logging.Level.SEVERE);
        StandInServer server = new StandInServer(bundledPlugins);
        Path webRoot = Files.createDirectories(workDirectory.resolve("webapp"));
        server.tomcat.setBaseDir(workDirectory.resolve("tomcat").toString());
        server.tomcat.setPort(port);
        server.tomcat.getConnector();
        Context context = server.tomcat.addContext("", webRoot.toAbsolutePath().toString());
        context.addServletContainerInitializer((classes, servletContext) -> {
            GenericWebApplicationContext root = new GenericWebApplicationContext(servletContext);
            root.registerBean(Host.class, () -> new StandInHost(bundledPlugins));
            new AnnotatedBeanDefinitionReader(root).register(HostConfiguration.class);
            root.refresh();
            servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, root);
            server.rootContext = root;
            // The server's own controllers answer outside /plugin/*.
            AnnotationConfigWebApplicationContext hostWeb = new AnnotationConfigWebApplicationContext();
            hostWeb.setParent(root);
            hostWeb.register(HostWebConfiguration.class);
            servletContext.addServlet("host", new DispatcherServlet(hostWeb)).addMapping("/");
        }, null);
        server.tomcat.start();
        server.getFramework().startOsgiContainer();
        return server;
    }

    public GenericWebApplicationContext getRootContext() {
        return rootContext;
    }

    public OsgiPluginFramework getFramework() {
        return rootContext.getBean(OsgiPluginFramework.class);
    }

    public int getPort() {
        return tomcat.getConnector().getLocalPort();
    }

    /**
     * Waits until every archive of the bundled plugins directory whose descriptor reads is
     * installed and no plugin is starting any more.
     */
    public void awaitDeployment(Duration timeout) throws InterruptedException {
        Set<String> expected = bundledKeys();
        long end = System.currentTimeMillis() + timeout.toMillis();
        while (System.currentTimeMillis() < end) {
            List<Plugin> plugins = plugins();
            Set<String> installed = plugins.stream().map(Plugin::getKey).collect(Collectors.toSet());
            boolean settled = plugins.stream().noneMatch(p -> p.getState() == Plugin.PluginState.STARTING
                    || p.getState() == Plugin.PluginState.STOPPING || startPending((OsgiPlugin) p));
            if (installed.containsAll(expected) && settled) {
                return;
            }
            Thread.sleep(200);
        }
    }

    /**
     * A plugin marked to start that has neither started nor failed yet.
     */
    private static boolean startPending(OsgiPlugin plugin) {
        return plugin.getState() == Plugin.PluginState.STOPPED && plugin.getSystemStartupErrorMessage() == null
                && plugin.getBundle().adapt(org.osgi.framework.startlevel.BundleStartLevel.class).isPersistentlyStarted();
    }

    private Set<String> bundledKeys() {
        Set<String> keys = new HashSet<>();
        PluginDescriptorReader reader = rootContext.getBean(PluginDescriptorReader.class);
        File[] files = bundledPlugins.toFile().listFiles();
        for (File file : files != null ? files : new File[0]) {
            try {
                keys.add(reader.readDescriptor(file).getKey());
            } catch (RuntimeException e) {
                // an archive the framework refuses is reported by its deployer
            }
        }
        return keys;
    }

    public List<Plugin> plugins() {
        return getFramework().getPlugins().stream().sorted(Comparator.comparing(Plugin::getKey)).collect(Collectors.toList());
    }

    /**
     * Each plugin's key, version, state and license state, and its start error if it has one.
     */
    public void printPlugins(PrintStream out) {
        for (Plugin plugin : plugins()) {
            OsgiPlugin osgiPlugin = (OsgiPlugin) plugin;
            out.printf("%-60s %-10s %-9s license %s%n", plugin.getKey(), plugin.getVersion(), plugin.getState(),
                    plugin.getRequirements().licenseState());
            if (osgiPlugin.getSystemStartupErrorMessage() != null) {
                out.println("    start error: " + osgiPlugin.getSystemStartupErrorMessage());
            }
        }
    }

    @Override
    public void close() throws Exception {
        if (rootContext != null) {
            rootContext.close();
        }
        tomcat.stop();
        tomcat.destroy();
    }
}
