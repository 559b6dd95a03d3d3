// Stand-in for the workflow server's web application: embedded Tomcat serving a root context that starts the plugin framework, as the server does.
package com.valdador.pwfl.standin;

import com.valdador.plugin.framework.Host;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.config.PluginDescriptorReader;
import com.valdador.plugin.framework.core.OsgiPlugin;
import com.valdador.plugin.framework.core.OsgiPluginFramework;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.administration.user.UserInfoCache;
import com.valdador.pwfl.component.registry.ComponentInvoker;
import com.valdador.pwfl.component.registry.ComponentRegistry;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.component.registry.RegisteredComponent;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.process.Process;
import com.valdador.pwfl.workflow.variable.VariableFactory;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.websocket.server.WsSci;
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
     * the framework's OSGi container once the root context is refreshed. The database lives in
     * memory, so the work directory is emptied first: the archives given are the ones installed.
     */
    public static StandInServer start(Path workDirectory, Path bundledPlugins, int port) throws Exception {
        WEBAPP_LOADER_LOG.setLevel(java.util.logging.Level.SEVERE);
        if (Files.exists(workDirectory)) {
            try (Stream<Path> files = Files.walk(workDirectory)) {
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
        }
        StandInServer server = new StandInServer(bundledPlugins);
        Path webRoot = Files.createDirectories(workDirectory.resolve("webapp"));
        // The server's home directory, where plugins keep their files; the framework home lies in it.
        if (System.getProperty("plusworkflow.home") == null) {
            System.setProperty("plusworkflow.home", webRoot.resolve("plugin-home").toAbsolutePath().toString());
        }
        server.tomcat.setBaseDir(workDirectory.resolve("tomcat").toString());
        server.tomcat.setPort(port);
        server.tomcat.getConnector();
        Context context = server.tomcat.addContext("", webRoot.toAbsolutePath().toString());
        context.setRequestCharacterEncoding("UTF-8");
        // WebSocket endpoints of plugins (STOMP over WebSocket)
        context.addServletContainerInitializer(new WsSci(), null);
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
            // Plugin requests: framework exceptions answered with their status, only for a signed-in user.
            servletContext.addFilter("pluginErrors", new PluginErrorFilter()).addMappingForUrlPatterns(null, false, "/plugin/*");
            servletContext.addFilter("signIn", new SignInFilter()).addMappingForUrlPatterns(null, false, "/plugin/*");
        }, null);
        ServerPartsWeb.configure(context);
        server.tomcat.start();
        server.getFramework().startOsgiContainer();
        return server;
    }

    /**
     * Runs a registered component with text parameter values by id. {@code @process},
     * {@code @activity} (default: the process's open activity) and {@code @user} name the process
     * and activity it runs in and the user it runs for; the variables it sets are written back to
     * the activity.
     */
    public InvocationResult run(String id, Map<String, String> values) {
        Map<String, String> parameters = new LinkedHashMap<>(values);
        String processId = parameters.remove("@process");
        String activityId = parameters.remove("@activity");
        String user = parameters.remove("@user");
        Map<Class<?>, Object> context = new LinkedHashMap<>();
        ActivityContextMap activityContext = null;
        if (processId != null) {
            Process process = ServiceFactory.getProcessService().getProcess(processId);
            if (activityId == null) {
                activityId = ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).stream()
                        .map(Activity::getActivityId).findFirst().orElse(null);
            }
            context.put(ApplicationContext.class, new ApplicationContext(processId, activityId,
                    process.getProcessDefinition().getProcessDefinitionId()));
            Map<String, Object> variables = activityId != null
                    ? ServiceFactory.getActivityService().getActivityContext(processId, activityId)
                    : new LinkedHashMap<>();
            activityContext = new ActivityContextMap(processId, activityId,
                    ServiceFactory.lookup(VariableFactory.class).createVariables(processId, activityId, variables, true));
            context.put(ActivityContextMap.class, activityContext);
            context.put(AcceptanceContext.class, new AcceptanceContext(processId, activityId, user, null));
        }
        if (user != null) {
            UserContext.activate(user);
            context.put(UserInfo.class, UserInfoCache.get().get(user));
        }
        try {
            InvocationResult result = rootContext.getBean(ComponentInvoker.class).invoke(id, parameters, context);
            if (activityContext != null && activityId != null && result.isSuccessful()) {
                ServiceFactory.getActivityService().setActivityContext(processId, activityId,
                        activityContext.getValuesToSynchronize());
            }
            return result;
        } finally {
            UserContext.deactivate();
        }
    }

    /**
     * The components each plugin registered, by plugin, and those of the server.
     */
    public void printComponents(PrintStream out) {
        ComponentRegistry registry = rootContext.getBean(ComponentRegistry.class);
        Map<String, List<RegisteredComponent>> byOwner = new TreeMap<>();
        registry.getComponents().forEach(component ->
                byOwner.computeIfAbsent(component.getOwnerKey(), key -> new ArrayList<>()).add(component));
        byOwner.forEach((owner, components) -> {
            out.println(owner);
            components.forEach(component -> out.println("    " + component.getKind() + " " + component.getId()));
        });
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
