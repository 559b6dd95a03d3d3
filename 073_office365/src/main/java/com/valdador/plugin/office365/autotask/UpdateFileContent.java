/*
 * Workflow auto task that asks OneDriveService to update an archive file's content from OneDrive
 * for a given user, process and activity, then stores the returned file id in a process variable.
 * definition registers five required parameters. execute passes four of them straight to the
 * service, writes the result into outputFileId, and turns any failure into an AcceptanceException.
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
import com.valdador.pwfl.workflow.variable.Variable;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;

@Application
@ComponentsFormScript("dist/office365/autotask/UpdateFileContent/pwe_dynamic_form.js")
@Slf4j
public class UpdateFileContent {

    /**
     * Injected by Spring and the task's only collaborator.
     */
    @Autowired
    private OneDriveService oneDriveService;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // outputFileId is declared as a VARIABLE, unlike the other four parameters: the task
        // writes to it rather than reading from it.
        builder.id("office365.autotask.UpdateFileContent")
               .name("office365.autotask.UpdateFileContent.name")
               .description("office365.autotask.UpdateFileContent.desc")
               .category(Categories.PLUS_OFFICE365_INTEGRATOR)
               .icon(DivanteIcon.CPU)
               .parameter()
               .id("outputFileId")
               .name("office365.autotask.UpdateFileContent.param.outputFileId.name")
               .description("office365.autotask.UpdateFileContent.param.outputFileId.desc")
               .type(Types.VARIABLE)
               .create()
               .parameter()
               .id("userLogin")
               .name("office365.autotask.UpdateFileContent.param.userLogin.name")
               .description("office365.autotask.UpdateFileContent.param.userLogin.desc")
               .type(Types.STRING)
               .create()
               .parameter()
               .id("fileId")
               .name("office365.autotask.UpdateFileContent.param.fileId.name")
               .description("office365.autotask.UpdateFileContent.param.fileId.desc")
               .type(Types.INTEGER)
               .create()
               .parameter()
               .id("processId")
               .name("office365.autotask.UpdateFileContent.param.processId.name")
               .description("office365.autotask.UpdateFileContent.param.processId.desc")
               .type(Types.STRING)
               .create()
               .parameter()
               .id("activityId")
               .name("office365.autotask.UpdateFileContent.param.activityId.name")
               .description("office365.autotask.UpdateFileContent.param.activityId.desc")
               .type(Types.STRING)
               .create();

    }

    /**
     * Unlike the definition, which lists outputFileId first, the service receives userLogin,
     * fileId, processId and activityId in that order.
     */
    public void execute(
            @Param Variable outputFileId,
            @Param String userLogin,
            @Param Long fileId,
            @Param String processId,
            @Param String activityId)
            throws AcceptanceException {
        try {
            // The task stores the id returned by the service, not the fileId it was given.
            Long resultFIleId = oneDriveService.updateFileContentFromOneDrive(userLogin, fileId, processId, activityId);
            // Runs only after the service call returns, so a failing call leaves the variable
            // unchanged. A null outputFileId throws NullPointerException here, which the catch
            // wraps.
            outputFileId.setValue(resultFIleId);

        } catch (Exception e) {
            // Every exception, checked or unchecked, leaves as an AcceptanceException with the
            // original as its cause.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
