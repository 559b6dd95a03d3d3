// Stand-in for the workflow server's start: serves the web application with the plugin framework and lists what it deployed.
package com.valdador.pwfl.standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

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
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                if (line.trim().equals("plugins")) {
                    server.printPlugins(System.out);
                } else if (!line.isBlank()) {
                    System.out.println("Commands: plugins, quit");
                }
            }
        }
    }
}
