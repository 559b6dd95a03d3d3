/*
 * Contract for one migration step, run by a single no-argument call.
 */
package com.valdador.plugin.pwemigrationtool.service.migration;

public interface MigrationService {

    void migrate();
}
