// Stand-in for the workflow server's start: serves the web application with the plugin framework and lists what it deployed.
package com.valdador.pwfl.standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings (system properties): {@code pwfl.work} the work directory (default target/standin),
 * {@code pwfl.bundledPlugins} the plugin archives (default target/bundled-plugins),
 * {@code pwfl.port} the HTTP port (default 8080).
 */
public class Main {

    public static void main(String[] args) throws Exception {
        Path work = Paths.get(System.getProperty("pwfl.work", "target/standin"));
        Path plugins = Paths.get(System.getProperty("pwfl.bundledPlugins", "target/bundled-plugins"));
        int port = Integer.getInteger("pwfl.port", 8080);
        try (StandInServer server = StandInServer.start(work, plugins, port)) {
            server.awaitDeployment(Duration.ofMinutes(5));
            System.out.println("Serving http://localhost:" + server.getPort() + "/");
            server.printPlugins(System.out);
            server.printComponents(System.out);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                String[] words = line.trim().split("\\s+");
                if (words[0].equals("plugins")) {
                    server.printPlugins(System.out);
                } else if (words[0].equals("components")) {
                    server.printComponents(System.out);
                } else if (words[0].equals("run") && words.length > 1) {
                    Map<String, String> values = new LinkedHashMap<>();
                    for (int i = 2; i < words.length; i++) {
                        int equals = words[i].indexOf('=');
                        values.put(words[i].substring(0, equals), words[i].substring(equals + 1));
                    }
                    try {
                        System.out.println(server.run(words[1], values));
                    } catch (RuntimeException e) {
                        System.out.println(e.getMessage());
                    }
                } else if (!line.isBlank()) {
                    System.out.println("Commands: plugins, components, run [KIND:]<component id> [name=value ...], quit");
                }
            }
        }
    }
}
