// Stand-in for the workflow server's update server client: the plugin store of the update server.
package com.valdador.autoupdate.server.client.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.autoupdate.server.client.Identity;
import com.valdador.autoupdate.server.client.UpdateServerException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * {@code GET store/products?lang=} lists the products; {@code POST store/plugins/{id}/download} with the
 * installation's capabilities (JSON) gives the archive, or the store's refusal.
 */
public class Store {

    private static final ObjectMapper JSON = new ObjectMapper();

    private static final HttpClient HTTP = HttpClient.newHttpClient();

    private final String url;

    private final Identity identity;

    public Store(String url, Identity identity) {
        this.url = url.endsWith("/") ? url : url + "/";
        this.identity = identity;
    }

    public List<Product> list(Locale locale) {
        HttpResponse<byte[]> response = send(HttpRequest.newBuilder(URI.create(url + "store/products?lang="
                + URLEncoder.encode(locale.getLanguage(), StandardCharsets.UTF_8))).GET());
        try {
            return JSON.readValue(response.body(), new TypeReference<List<Product>>() {
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public StorePlugin download(PluginId pluginId, StoreCriteria.ClientCapabilities capabilities) {
        try {
            HttpResponse<byte[]> response = send(HttpRequest.newBuilder(URI.create(url + "store/plugins/"
                    + URLEncoder.encode(pluginId.asString(), StandardCharsets.UTF_8) + "/download"))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofByteArray(JSON.writeValueAsBytes(capabilities))));
            return new StorePlugin(response.body());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private HttpResponse<byte[]> send(HttpRequest.Builder request) {
        try {
            HttpResponse<byte[]> response = HTTP.send(request.header("X-Installation", identity.getInstallationId()).build(),
                    HttpResponse.BodyHandlers.ofByteArray());
            if (response.statusCode() != 200) {
                throw new UpdateServerException(response.statusCode(), new String(response.body(), StandardCharsets.UTF_8));
            }
            return response;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }
}
