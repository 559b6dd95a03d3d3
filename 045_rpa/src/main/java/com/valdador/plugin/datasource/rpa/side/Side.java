/*
 * Models a project holding exactly one test and one suite. The constructor builds a Test from the
 * given commands and a Suite that refers to that test by testId and carries the given timeout. The
 * project also gets a random id, the fixed version 2.0, its url as the only entry of urls, and an
 * empty plugins list. The getters return the internal lists themselves rather than copies.
 */
package com.valdador.plugin.datasource.rpa.side;

import com.valdador.plugin.datasource.rpa.collection.RpaCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Side {
    private final String id;
    private final String version;
    private final String name;
    private final String url;
    private final List<Test> tests;
    private final List<Suite> suites;
    private final List<String> urls;
    private final List<String> plugins;


    public Side(String name, String url, String testId, List<RpaCommand> commands, int timeout) {
        this.id = UUID.randomUUID().toString();
        this.version = "2.0";
        this.tests = new ArrayList<>();
        this.suites = new ArrayList<>();
        this.urls = new ArrayList<>();
        this.plugins = new ArrayList<>();

        this.name = name;
        this.url = url;
        urls.add(url);

        // The suite names the test only through testId, so the two objects are linked by that
        // shared value.
        this.tests.add(new Test(testId, commands));
        this.suites.add(new Suite(timeout, testId));
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public List<Test> getTests() {
        return tests;
    }

    public List<Suite> getSuites() {
        return suites;
    }

    public List<String> getUrls() {
        return urls;
    }

    public List<String> getPlugins() {
        return plugins;
    }
}
