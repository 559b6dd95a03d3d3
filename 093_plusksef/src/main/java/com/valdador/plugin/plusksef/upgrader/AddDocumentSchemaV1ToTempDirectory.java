/*
 * Upgrade task that copies the two v1 stylesheets into files/ksef/v1 under the home directory.
 * Rollback does nothing, so the copied files stay in place.
 */
package com.valdador.plugin.plusksef.upgrader;

import com.valdador.upgrader.change.task.Task;

import java.io.IOException;

public class AddDocumentSchemaV1ToTempDirectory extends AddDocumentSchemaToTempDirectory implements Task {

    @Override
    public void run() throws IOException {
        setSchemaName("v1");

        copyFile("ksefDocumentTemplate/v1/styl.xsl");
        copyFile("ksefDocumentTemplate/v1/WspolneSzablonyWizualizacji_v11-0E.xsl");
    }

    @Override
    public void rollback() {

    }
}
