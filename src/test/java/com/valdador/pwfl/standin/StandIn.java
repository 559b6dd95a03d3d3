package com.valdador.pwfl.standin;

import com.valdador.plugin.framework.core.OsgiPlugin;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.ComponentRegistry;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.component.registry.RegisteredComponent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Enumeration;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * The running start the tests go through: one stand-in server over the plugin archives the build
 * packed, shared by the tests of a run.
 */
public final class StandIn {

    public static final Path BUNDLED = Paths.get(System.getProperty("pwfl.bundledPlugins", "target/bundled-plugins"));

    static final Path WORK = Paths.get(System.getProperty("pwfl.work", "target/test-standin"));

    private static StandInServer server;

    private StandIn() {
    }

    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            emptyRepository();
            server = start("shared", BUNDLED);
            StandInServer started = server;
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    started.close();
                } catch (Exception e) {
                    // the JVM ends anyway
                }
            }));
        }
        return server;
    }

    /**
     * The XPDL repository of the work directory starts empty, as the in-memory database does: files an earlier run left
     * there would otherwise be loaded as packages by the load-xpdl plugin's upgrade task when the server starts.
     */
    private static void emptyRepository() throws IOException {
        Path repository = Paths.get(com.talrarex.util.XpdlPackageManager.XPDL_REPOSITORY_ABSOLUTE_PATH);
        try (var files = Files.walk(repository)) {
            files.sorted(java.util.Comparator.reverseOrder()).filter(p -> !p.equals(repository)).forEach(p -> p.toFile().delete());
        }
    }

    /**
     * A server of its own, in a fresh work directory.
     */
    public static StandInServer start(String name, Path bundled) throws Exception {
        StandInServer started = StandInServer.start(WORK.resolve(name), bundled, 0);
        started.awaitDeployment(Duration.ofMinutes(3));
        return started;
    }

    public static OsgiPlugin plugin(String key) throws Exception {
        return server().getFramework().getPlugin(key);
    }

    /**
     * Sets a system parameter (made in the category when missing) and gives the value it had (null when it was
     * missing).
     */
    public static String parameter(String category, String key, String value) throws Exception {
        server();
        return LocalServices.setParameter(category, key, value);
    }

    /** Saves a JSON configuration file of the plugin (the plugin configuration manager's), made when missing. */
    public static void configuration(String pluginKey, String fileId, String json) throws Exception {
        LocalServices.configuration(server().getFramework(), pluginKey, fileId, json);
    }

    /**
     * Runs a registered component through the start's run command.
     */
    public static InvocationResult run(String id, Map<String, String> values) throws Exception {
        return server().run(id, values);
    }

    public static RegisteredComponent component(ComponentKind kind, String id) throws Exception {
        return server().getRootContext().getBean(ComponentRegistry.class).get(kind, id);
    }

    public static Path archive(String part) {
        return BUNDLED.resolve(part + ".jar");
    }

    /**
     * A copy of the archive with another Bundle-Version and, if given, another descriptor.
     */
    public static Path copy(Path archive, Path target, String version, String descriptor) throws IOException {
        try (JarFile jar = new JarFile(archive.toFile())) {
            Manifest manifest = new Manifest(jar.getManifest());
            manifest.getMainAttributes().putValue("Bundle-Version", version);
            Files.createDirectories(target.getParent());
            try (OutputStream out = Files.newOutputStream(target); JarOutputStream copy = new JarOutputStream(out, manifest)) {
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
                    JarEntry entry = entries.nextElement();
                    if (entry.getName().equals("META-INF/MANIFEST.MF")) {
                        continue;
                    }
                    copy.putNextEntry(new JarEntry(entry.getName()));
                    if (descriptor != null && entry.getName().equals("valdador-plugin.xml")) {
                        copy.write(descriptor.getBytes(StandardCharsets.UTF_8));
                    } else {
                        try (InputStream in = jar.getInputStream(entry)) {
                            in.transferTo(copy);
                        }
                    }
                    copy.closeEntry();
                }
            }
        }
        return target;
    }
}
