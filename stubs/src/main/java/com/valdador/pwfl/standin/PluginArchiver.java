// Build step of the stand-in host: converts the parts' classes from javax to jakarta as the framework does on install, and packs each plugin part into the plugin archive the server would deploy.
package com.valdador.pwfl.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.tomcat.jakartaee.ClassConverter;
import org.apache.tomcat.jakartaee.EESpecProfile;
import org.apache.tomcat.jakartaee.EESpecProfiles;

/**
 * Arguments: project directory, compiled sources directory (one folder per part, as the build
 * collects them), classes directory, output directory, plugin version, and optionally
 * {@code join:part=owner} for a part whose classes belong to another part's plugin and
 * {@code javax:part} for a part whose classes keep javax (the framework itself, and server parts
 * built on javax libraries).
 * A part is a plugin when it has {@code src/main/resources/valdador-plugin.xml}.
 * <p>
 * All classes run from the one class path of the stand-in host (boot delegation), so the
 * conversion the framework's {@code JakartaJarRewriter} applies to a plugin archive on install is
 * applied to the compiled classes here: the server runs on jakarta.servlet, and plugins written for
 * javax.servlet or javax.persistence run converted.
 */
public class PluginArchiver {

    public static final String DESCRIPTOR = "src/main/resources/valdador-plugin.xml";

    private static final Pattern JWS = Pattern.compile("javax([/\\.]jws)");

    /** The TOMCAT profile and javax.jws: a plugin's web service annotations, which the server's JAX-WS runtime reads as jakarta.jws. */
    private static final EESpecProfile PROFILE = new EESpecProfile() {
        @Override
        public String convert(String name) {
            return JWS.matcher(EESpecProfiles.TOMCAT.convert(name)).replaceAll("jakarta$1");
        }

        @Override
        public String getSource() {
            return EESpecProfiles.TOMCAT.getSource();
        }

        @Override
        public String getTarget() {
            return EESpecProfiles.TOMCAT.getTarget();
        }

        @Override
        public Pattern getPattern() {
            return EESpecProfiles.TOMCAT.getPattern();
        }
    };

    private static final ClassConverter CONVERTER = new ClassConverter(PROFILE);

    public static void main(String[] args) throws IOException {
        Path project = Paths.get(args[0]);
        Path sources = Paths.get(args[1]);
        Path classes = Paths.get(args[2]);
        Path output = Files.createDirectories(Paths.get(args[3]));
        String version = args[4];
        Map<String, List<String>> plugins = new TreeMap<>();
        try (Stream<Path> parts = Files.list(sources)) {
            for (Path part : parts.collect(Collectors.toList())) {
                String name = part.getFileName().toString();
                if (Files.exists(project.resolve(name).resolve(DESCRIPTOR))) {
                    plugins.computeIfAbsent(name, key -> new ArrayList<>()).add(0, name);
                }
            }
        }
        List<String> javax = new ArrayList<>();
        for (int i = 5; i < args.length; i++) {
            if (args[i].startsWith("javax:")) {
                javax.add(args[i].substring("javax:".length()));
            } else {
                String[] join = args[i].substring("join:".length()).split("=");
                if (plugins.containsKey(join[1])) {
                    plugins.get(join[1]).add(join[0]);
                }
            }
        }
        try (Stream<Path> parts = Files.list(sources)) {
            for (Path part : parts.collect(Collectors.toList())) {
                if (!javax.contains(part.getFileName().toString())) {
                    for (Path file : classFiles(part.resolve("src/main/java"), classes)) {
                        convert(file);
                    }
                }
            }
        }
        for (Map.Entry<String, List<String>> plugin : plugins.entrySet()) {
            pack(project, sources, classes, plugin.getValue(), output.resolve(plugin.getKey() + ".jar"), version);
        }
        shareResources(project, plugins, classes);
    }

    /**
     * A plugin's classes load from the one class path, so its code finds its own resources through
     * its class loader only if they lie on that path too: each resource that no other plugin holds
     * under the same name is copied there. Names several plugins hold (their descriptors, message
     * bundles) stay in the archives only, where the framework reads them.
     */
    private static void shareResources(Path project, Map<String, List<String>> plugins, Path classes) throws IOException {
        Map<String, List<Path>> byName = new TreeMap<>();
        for (List<String> parts : plugins.values()) {
            Map<String, Path> own = new TreeMap<>();
            for (String part : parts) {
                own.putAll(resources(project.resolve(part).resolve("src/main/resources")));
            }
            own.forEach((name, file) -> byName.computeIfAbsent(name, key -> new ArrayList<>()).add(file));
        }
        for (Map.Entry<String, List<Path>> resource : byName.entrySet()) {
            Path target = classes.resolve(resource.getKey());
            Path source = resource.getValue().get(0);
            if (resource.getValue().size() == 1 && (!Files.exists(target)
                    || Files.getLastModifiedTime(target).compareTo(Files.getLastModifiedTime(source)) < 0)) {
                Files.createDirectories(target.getParent());
                Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static Map<String, Path> resources(Path resources) throws IOException {
        Map<String, Path> files = new TreeMap<>();
        if (Files.isDirectory(resources)) {
            try (Stream<Path> walk = Files.walk(resources)) {
                walk.filter(Files::isRegularFile).forEach(file -> files.put(name(resources, file), file));
            }
        }
        return files;
    }

    private static void pack(Path project, Path sources, Path classes, List<String> parts, Path archive, String version)
            throws IOException {
        Manifest manifest = new Manifest();
        Attributes attributes = manifest.getMainAttributes();
        attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        attributes.putValue("Bundle-ManifestVersion", "2");
        attributes.putValue("Bundle-SymbolicName", parts.get(0));
        attributes.putValue("Bundle-Version", version);
        Map<String, Path> entries = new TreeMap<>();
        for (String part : parts) {
            entries.putAll(resources(project.resolve(part).resolve("src/main/resources")));
            for (Path file : classFiles(sources.resolve(part).resolve("src/main/java"), classes)) {
                entries.put(name(classes, file), file);
            }
        }
        try (OutputStream out = Files.newOutputStream(archive); JarOutputStream jar = new JarOutputStream(out, manifest)) {
            for (Map.Entry<String, Path> entry : entries.entrySet()) {
                jar.putNextEntry(new JarEntry(entry.getKey()));
                Files.copy(entry.getValue(), jar);
                jar.closeEntry();
            }
        }
    }

    /**
     * The class files compiled from the sources: each type's class and its nested classes.
     */
    private static List<Path> classFiles(Path java, Path classes) throws IOException {
        List<Path> result = new ArrayList<>();
        try (Stream<Path> files = Files.walk(java)) {
            for (Path source : files.filter(file -> file.toString().endsWith(".java")).collect(Collectors.toList())) {
                Path type = classes.resolve(name(java, source).replaceAll("\\.java$", ""));
                String simpleName = type.getFileName().toString();
                if (Files.isDirectory(type.getParent())) {
                    try (Stream<Path> compiled = Files.list(type.getParent())) {
                        compiled.filter(file -> file.getFileName().toString().equals(simpleName + ".class")
                                || file.getFileName().toString().startsWith(simpleName + "$"))
                                .forEach(result::add);
                    }
                }
            }
        }
        return result;
    }

    private static void convert(Path classFile) throws IOException {
        byte[] original = Files.readAllBytes(classFile);
        ByteArrayOutputStream converted = new ByteArrayOutputStream();
        if (CONVERTER.convert(classFile.toString(), new ByteArrayInputStream(original), converted, PROFILE)) {
            Files.write(classFile, converted.toByteArray());
        }
    }

    private static String name(Path root, Path file) {
        return root.relativize(file).toString().replace('\\', '/');
    }
}
