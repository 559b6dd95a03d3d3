/*
 * Workflow automatic task that takes one file id and asks the OneDrive service to delete that file
 * through deleteFileFromOneDrive. Any exception from the call is rethrown as an
 * AcceptanceException with the same message and the original as cause.
 */
package com.valdador.plugin.office365.autotask;

import com.valdador.plugin.office365.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.documentview.graphapi.onedrive.OneDriveService;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import org.springframework.beans.factory.annotation.Autowired;

@Application
@ComponentsFormScript("dist/office365/autotask/DeleteFile/pwe_dynamic_form.js")
public class DeleteFile {

    @Autowired
    private OneDriveService oneDriveService;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // Declares a single INTEGER parameter, fileId, whose id matches the execute argument.
        builder
            .id("office365.autotask.DeleteFile")
            .name("office365.autotask.DeleteFile.name")
            .description("office365.autotask.DeleteFile.desc")
            .category(Categories.PLUS_OFFICE365_INTEGRATOR)
            .icon(DivanteIcon.CPU)

            .parameter()
                .id("fileId")
                .name("office365.autotask.DeleteFile.param.fileId.name")
                .description("office365.autotask.DeleteFile.param.fileId.desc")
                .type(Types.INTEGER)
            .create();
    }

    public void execute(@Param Integer fileId) throws AcceptanceException {
        try {
            // The second argument is fixed to true, so every run of this task uses the same
            // setting and no task parameter can change it. The id is passed through without
            // checks.
            oneDriveService.deleteFileFromOneDrive(fileId, true);
        } catch (Exception e) {
            // Keeps the original message, so the workflow shows the service's own error text.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
