/*
 * Workflow auto task that takes one integer file id from the process and hands it to
 * OneDriveService to remove the grants on the matching OneDrive file. definition registers the
 * task id, its localisation keys, category, icon and the single required fileId parameter. execute
 * does the work and reports any failure to the workflow as an AcceptanceException.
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

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;

@Application
@ComponentsFormScript("dist/office365/autotask/RemoveGrantToFile/pwe_dynamic_form.js")
@Slf4j
public class RemoveGrantToFile {

    /**
     * Injected by Spring; execute uses it without a null check, so it must be set before the task
     * runs.
     */
    @Autowired
    private OneDriveService oneDriveService;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("office365.autotask.RemoveGrantToFile")
               .name("office365.autotask.RemoveGrantToFile.name")
               .description("office365.autotask.RemoveGrantToFile.desc")
               .category(Categories.PLUS_OFFICE365_INTEGRATOR)
               .icon(DivanteIcon.CPU)
               .parameter()
               .id("fileId")
               .name("office365.autotask.RemoveGrantToFile.param.fileId.name")
               .description("office365.autotask.RemoveGrantToFile.param.fileId.desc")
               .type(Types.INTEGER)
               .create();

    }

    /**
     * fileId arrives as Integer because the parameter is declared as Types.INTEGER, and it is
     * widened to long for the service. A null value throws NullPointerException at longValue,
     * which the catch wraps like any other error.
     */
    public void execute(@Param Integer fileId) throws AcceptanceException {
        try {
            oneDriveService.removeGrantsFromOneDriveFile(fileId.longValue());
        } catch (Exception e) {
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
