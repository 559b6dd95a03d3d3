// Stands in for the outside update server's plugin store: a small local HTTP service on this machine with a catalogue of its own; no installation here has paid, so every download is refused as unpaid.
package com.valdador.pwfl.standin.store;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@code GET /store/products} lists the catalogue ({@code [{"pluginId", "name", "version"}]});
 * {@code POST /store/plugins/{id}/download} answers 402 for a product of the catalogue (unpaid), 404 for
 * another.
 */
public class PluginStoreServer implements AutoCloseable {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer server;

    /** The catalogue: plugin id to {name, version}. */
    private final Map<String, String[]> products = new LinkedHashMap<>();

    private PluginStoreServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PluginStoreServer start() throws IOException {
        return new PluginStoreServer();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public synchronized void addProduct(String pluginId, String name, String version) {
        products.put(pluginId, new String[] { name, version });
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        int status;
        byte[] body;
        synchronized (this) {
            if (path.equals("/store/products") && exchange.getRequestMethod().equals("GET")) {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map.Entry<String, String[]> product : products.entrySet()) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("pluginId", product.getKey());
                    item.put("name", product.getValue()[0]);
                    item.put("version", product.getValue()[1]);
                    list.add(item);
                }
                status = 200;
                body = JSON.writeValueAsBytes(list);
            } else if (path.matches("/store/plugins/[^/]+/download") && exchange.getRequestMethod().equals("POST")) {
                String id = URLDecoder.decode(path.split("/")[3], StandardCharsets.UTF_8);
                exchange.getRequestBody().readAllBytes();
                status = products.containsKey(id) ? 402 : 404;
                body = (status == 402 ? "Payment required: the installation has not paid for " + id : "No product " + id)
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                body = new byte[0];
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
