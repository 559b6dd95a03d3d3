/*
 * Runs the RPA datasource end to end against a local HTML page. One-time setup does three things:
 * it links the server home's chromeDriver/chromedriver to /usr/bin/chromedriver, writes a small
 * page to a temp file, and saves a plugin configuration that allows one simultaneous instance.
 * readPage turns a comma-separated command script into the column parameters of the datasource,
 * and the first test runs that script and then queries the run's execution directory. The other
 * tests check that unbalanced try/catch commands are rejected when a declaration is added, and
 * that the driver types are listed over HTTP.
 */
package com.valdador.plugin.datasource.rpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.datasource.DataSourceService;
import com.valdador.pwfl.datasource.DataSourceValidateException;
import com.valdador.pwfl.datasource.dao.DataSourceDeclaration;
import com.valdador.pwfl.datasource.declaration.DataSourceDeserializer;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs the browser of the machine (Debian's chromium with its chromedriver, set up headless by
 * .ci/run) from the driver directory of the server's home.
 */
class RpaDatasourceTest {

    /**
     * Plugin key used both to reach the plugin's configuration file service and as the target of
     * plugin HTTP calls.
     */
    static final String KEY = "com.valdador.plugin-rpa-datasources";

    static Path page;

    @BeforeAll
    static void browserAndConfiguration() throws Exception {
        // A temporary home is created only when none is given, so a home passed in by the build is
        // reused.
        if (System.getProperty("plusworkflow.home") == null) {
            System.setProperty("plusworkflow.home", Files.createTempDirectory("pwfl-home").toString());
        }
        Path driver = Path.of(System.getProperty("plusworkflow.home"), "chromeDriver", "chromedriver");
        // The link is made only when nothing is at that path, because createSymbolicLink fails on
        // an existing file and the home may be reused across runs.
        if (!Files.exists(driver)) {
            Files.createDirectories(driver.getParent());
            Files.createSymbolicLink(driver, Path.of("/usr/bin/chromedriver"));
        }
        page = Files.writeString(Files.createTempFile("rpa-page", ".html"),
                "<html><body><h1 id=\"title\">Price list</h1><b id=\"price\">42</b></body></html>");
        ConfigurationFileService files = (ConfigurationFileService) StandIn.plugin(KEY).getContext().getBean("configurationFileService");
        // The file is created only when absent, so a reused home doesn't create it twice; saveFile
        // then replaces its content with the one-instance limit.
        if (!files.doesFileExist(KEY, "dsrpa_configuration")) {
            files.createFile(KEY, "dsrpa_configuration", FileType.JSON);
        }
        files.saveFile(KEY, "dsrpa_configuration", new ByteArrayInputStream("{\"simultaneousInstances\": 1}".getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Each parameter is a comma-separated column with one entry per command. The count uses split
     * limit -1 so trailing empty entries still count. For "open,storeText,storeText" the count is
     * 3, command_id becomes "c,c,c" and comment becomes ",,", which is three empty comments.
     */
    static Map<String, String> readPage(String commands, String targets, String values) {
        Map<String, String> parameters = new LinkedHashMap<>();
        String url = page.toUri().toString();
        int count = commands.split(",", -1).length;
        parameters.put("initialUrl", url);
        parameters.put("defaultTimeout", "30");
        parameters.put("command_id", String.join(",", java.util.Collections.nCopies(count, "c")));
        parameters.put("command", commands);
        parameters.put("comment", ",".repeat(count - 1));
        // {url} is replaced by the temp page's file URI, so the open command loads the page
        // written in setup.
        parameters.put("target", targets.replace("{url}", url));
        parameters.put("value", values);
        parameters.put("inputParametersId", "");
        parameters.put("inputParametersName", "");
        parameters.put("inputParametersType", "");
        // The two outputs are typed string and integer; the test then expects the integer back as
        // a Long (42L).
        parameters.put("outputParametersId", "title,price");
        parameters.put("outputParametersName", "Title,Price");
        parameters.put("outputParametersType", "string,integer");
        parameters.put("webDriverType", "CHROME");
        return parameters;
    }

    @Test
    @SuppressWarnings("unchecked")
    void rpaDatasourceReadsThePageAndKeepsTheExecution() throws Exception {
        // The values column ",title,price" lines up with the commands: open takes no value, and
        // each storeText stores its element's text into the named output.
        Map<String, String> values = readPage("open,storeText,storeText", "{url},id=title,id=price", ",title,price");
        values.put("@operation", "READ");
        InvocationResult result = StandIn.run("rpaDatasource", values);

        assertTrue(result.isSuccessful(), result::toString);
        // Each row holds the outputs by id plus executionDirPath, the directory of this run, which
        // holds execution.zip.
        List<Map<String, Object>> rows = ((CountedResult<Map<String, Object>>) result.getReturned()).getData();
        assertEquals("Price list", rows.get(0).get("title"));
        assertEquals(42L, rows.get(0).get("price"));
        String execution = (String) rows.get(0).get("executionDirPath");
        assertTrue(Files.exists(Path.of(execution, "execution.zip")));

        assertEquals(Path.of(execution, "execution.zip").toString(),
                StandIn.run("RPA.getExecutionZipPath", Map.of("executionPath", execution)).getReturned());
        // no screenshot was taken, so there is no screens.pdf
        assertEquals("", StandIn.run("RPA.getScreensPath", Map.of("executionPath", execution)).getReturned());
    }

    @Test
    void tryAndCatchBlocksMustBeComplete() throws Exception {
        // The declaration is read with the DataSourceDeserializer registered on a fresh
        // ObjectMapper, and addDeclaration is where it gets validated.
        DataSourceService declarations = StandIn.server().getRootContext().getBean(DataSourceService.class);
        ObjectMapper mapper = new ObjectMapper().registerModule(
                new SimpleModule().addDeserializer(DataSourceDeclaration.class, new DataSourceDeserializer()));
        DataSourceDeclaration declaration = mapper.readValue("{\"id\": \"rpa-broken\", \"componentId\": \"rpaDatasource\", "
                + "\"parameters\": {\"command\": [\"try\", \"open\", \"endCatch\"]}}", DataSourceDeclaration.class);

        // try and endCatch occur once each and catch not at all, so the three counts differ and
        // validation throws with this message.
        assertEquals("The try, catch and endCatch commands must occur the same number of times.",
                assertThrows(DataSourceValidateException.class, () -> declarations.addDeclaration(declaration)).getMessage());
    }

    @Test
    void driverTypesAreListedForTheForm() throws Exception {
        // The body must begin with a total of 2, so the check pins the number of driver types as
        // well as two of the entries.
        String drivers = Http.plugin("GET", KEY, "driver/list", null).body();
        assertTrue(drivers.startsWith("{\"total\":2,") && drivers.contains("\"id\":\"CHROME\"") && drivers.contains("\"display\":\"Microsoft Edge\""),
                drivers);
    }
}
