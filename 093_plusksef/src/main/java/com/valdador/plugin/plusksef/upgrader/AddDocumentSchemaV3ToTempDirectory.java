/*
 * Upgrade task that copies the v3 stylesheets into files/ksef/v3. The shared template has the same
 * file name as in v2 but goes to a separate folder.
 */
package com.valdador.plugin.plusksef.upgrader;

import com.valdador.upgrader.change.task.Task;

import java.io.IOException;

public class AddDocumentSchemaV3ToTempDirectory extends AddDocumentSchemaToTempDirectory implements Task {

    @Override
    public void run() throws IOException {
        setSchemaName("v3");

        copyFile("ksefDocumentTemplate/v3/styl.xsl");
        copyFile("ksefDocumentTemplate/v3/WspolneSzablonyWizualizacji_v12-0E.xsl");
    }

    @Override
    public void rollback() {

    }
}
