// Stand-in for the workflow server's start: serves the web application with the plugin framework, lists what it deployed and runs components on request.
package com.valdador.pwfl.standin;

import com.valdador.pwfl.core.PlusworkflowPostOsgiStartupHook;
import com.valdador.pwfl.hook.HookRegistry;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Settings (system properties): {@code pwfl.work} the work directory (default target/standin),
 * {@code pwfl.bundledPlugins} the plugin archives (default target/bundled-plugins),
 * {@code pwfl.port} the HTTP port (default 8080).
 */
public class Main {

    /**
     * The run command: run id values, or run "id with spaces" values; a parameter value is
     * name=value, or name="value with spaces".
     */
    private static final Pattern RUN = Pattern.compile("run\\s+(?:\"([^\"]+)\"|(\\S+))(.*)");

    private static final Pattern VALUE = Pattern.compile("(\\S+?)=(?:\"([^\"]*)\"|(\\S*))");

    public static void main(String[] args) throws Exception {
        Path work = Paths.get(System.getProperty("pwfl.work", "target/standin"));
        Path plugins = Paths.get(System.getProperty("pwfl.bundledPlugins", "target/bundled-plugins"));
        int port = Integer.getInteger("pwfl.port", 8080);
        try (StandInServer server = StandInServer.start(work, plugins, port)) {
            server.awaitDeployment(Duration.ofMinutes(5));
            new HookRegistry().invoke(PlusworkflowPostOsgiStartupHook.class).postOsgiStartup();
            try (LocalServices local = LocalServices.start()) {
                commands(server);
            }
        }
    }

    private static void commands(StandInServer server) throws Exception {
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
            } else if (RUN.matcher(line.trim()).matches()) {
                Matcher run = RUN.matcher(line.trim());
                run.matches();
                Map<String, String> values = new LinkedHashMap<>();
                Matcher value = VALUE.matcher(run.group(3));
                while (value.find()) {
                    values.put(value.group(1), value.group(2) != null ? value.group(2) : value.group(3));
                }
                try {
                    System.out.println(server.run(run.group(1) != null ? run.group(1) : run.group(2), values));
                } catch (RuntimeException e) {
                    System.out.println(e.getMessage());
                }
            } else if (!line.isBlank()) {
                System.out.println("Commands: plugins, components, run [KIND:]<component id> [name=value ...], quit");
            }
        }
    }
}
