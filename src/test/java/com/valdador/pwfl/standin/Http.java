package com.valdador.pwfl.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Requests to the running start's HTTP port, signed in with HTTP Basic.
 */
public final class Http {

    public static final String ADMIN = "admin";

    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private Http() {
    }

    /**
     * A request to the path under /plugin/{key}, JSON body if given, signed in as the user
     * (none if null).
     */
    public static HttpResponse<String> plugin(String user, String password, String method, String key, String path, String json)
            throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(
                URI.create("http://localhost:" + StandIn.server().getPort() + "/plugin/" + key + "/" + path))
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        if (json != null) {
            request.header("Content-Type", "application/json");
        }
        if (user != null) {
            request.header("Authorization", "Basic " + Base64.getEncoder()
                    .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
        }
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * A request to the path under the server's root (not a plugin's), JSON body if given, signed
     * in as the user (none if null).
     */
    public static HttpResponse<String> server(String user, String password, String method, String path, String json)
            throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(
                URI.create("http://localhost:" + StandIn.server().getPort() + "/" + path))
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        if (json != null) {
            request.header("Content-Type", "application/json");
        }
        if (user != null) {
            request.header("Authorization", "Basic " + Base64.getEncoder()
                    .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
        }
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    public static HttpResponse<String> plugin(String method, String key, String path, String json) throws Exception {
        return plugin(ADMIN, "", method, key, path, json);
    }

    /**
     * A plugin archive of the given file name (in the tests' work directory) that holds only its
     * manifest and the descriptor.
     */
    public static Path descriptorArchive(String fileName, String descriptor) throws IOException {
        Path target = StandIn.WORK.resolve("archives").resolve(fileName);
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        manifest.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
        manifest.getMainAttributes().putValue("Bundle-SymbolicName", target.getFileName().toString());
        manifest.getMainAttributes().putValue("Bundle-Version", "1.0.0");
        Files.createDirectories(target.getParent());
        try (OutputStream out = Files.newOutputStream(target); JarOutputStream jar = new JarOutputStream(out, manifest)) {
            jar.putNextEntry(new JarEntry("valdador-plugin.xml"));
            jar.write(descriptor.getBytes(StandardCharsets.UTF_8));
            jar.closeEntry();
        }
        return target;
    }
}
