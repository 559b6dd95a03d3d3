/*
 * Describes a suite named Default Suite that lists a single test by id. Its parallel and
 * persistSession flags are both false, and its default timeout is taken from the caller.
 */
package com.valdador.plugin.datasource.rpa.side;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Suite {

    private final String id;
    private final String name;
    private final boolean persistSession;
    private final boolean parallel;
    /**
     * The timeout is stored exactly as given, with no unit or range check.
     */
    private final int defaultTimeout;
    private final List<String> tests;

    public Suite(int defaultTimeout, String testId) {
        this.id = UUID.randomUUID().toString();
        this.name = "Default Suite";
        this.persistSession = false;
        this.parallel = false;
        // This list holds test ids, not Test objects, and the constructor adds exactly one.
        this.tests = new ArrayList<>();

        this.defaultTimeout = defaultTimeout;
        tests.add(testId);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isPersistSession() {
        return persistSession;
    }

    public boolean isParallel() {
        return parallel;
    }

    public int getDefaultTimeout() {
        return defaultTimeout;
    }

    public List<String> getTests() {
        return tests;
    }
}
