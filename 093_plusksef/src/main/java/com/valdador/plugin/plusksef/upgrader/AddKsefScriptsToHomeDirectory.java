/*
 * Upgrade task that copies the PDF generation scripts using explicit destinations, so the lib
 * subfolder is kept and schemaName is not used. Rollback does nothing.
 */
package com.valdador.plugin.plusksef.upgrader;

import com.valdador.upgrader.change.task.Task;

import java.io.IOException;

public class AddKsefScriptsToHomeDirectory extends AddDocumentSchemaToTempDirectory implements Task{

    @Override
    public void run() throws IOException {

        copyFile("scripts/generate-pdf.js",  "files/ksef/scripts/generate-pdf.js");
        copyFile("scripts/lib/ksef-pdf-generator.es.js",  "files/ksef/scripts/lib/ksef-pdf-generator.es.js");
    }

    @Override
    public void rollback() {

    }
}
