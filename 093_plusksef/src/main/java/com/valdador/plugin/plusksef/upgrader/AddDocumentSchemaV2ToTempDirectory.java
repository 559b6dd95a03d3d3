/*
 * Upgrade task that copies the v2 stylesheet pair into files/ksef/v2 under the home directory.
 * Rollback does nothing, so the copied files stay in place.
 */
package com.valdador.plugin.plusksef.upgrader;

import com.valdador.upgrader.change.task.Task;

import java.io.IOException;

public class AddDocumentSchemaV2ToTempDirectory extends AddDocumentSchemaToTempDirectory implements Task {

    @Override
    public void run() throws IOException {
        setSchemaName("v2");

        copyFile("ksefDocumentTemplate/v2/styl.xsl");
        copyFile("ksefDocumentTemplate/v2/WspolneSzablonyWizualizacji_v12-0E.xsl");
    }

    @Override
    public void rollback() {

    }
}
