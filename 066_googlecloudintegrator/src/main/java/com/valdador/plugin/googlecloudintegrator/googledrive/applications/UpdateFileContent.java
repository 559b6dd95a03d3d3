/*
 * Refreshes a file's content from Google Drive and stores the resulting file id in a process
 * variable. definition declares five parameters: an output variable, a user login, a file id, a
 * process id and an activity id. execute passes the last four to
 * GoogleDriveService.updateFileContentFromGoogleDrive and writes the returned Long into the output
 * variable. Any exception is turned into an AcceptanceException.
 */
package com.valdador.plugin.googlecloudintegrator.googledrive.applications;

import com.valdador.plugin.googlecloudintegrator.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.documentview.google.drive.GoogleDriveService;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.variable.Variable;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@Slf4j
@ComponentsFormScript("dist/application/UpdateFileContent/pwe_dynamic_form.js")
public class UpdateFileContent {
    /**
     * Used as the application id and as the prefix of the message keys in definition.
     */
    public static final String APP_ID = "plusGoogleCloudIntegrator.application.UpdateFileContent";
    @Autowired
    private GoogleDriveService googleDriveService;

    /**
     * outputFileId is declared as a VARIABLE, so the workflow binds a variable that can be written
     * rather than a plain value. The other four parameters are inputs. The builder lines for
     * activityId are indented differently but belong to the same chain.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id(APP_ID)
                .name("plusGoogleCloudIntegrator.application.UpdateFileContent.name")
                .description("plusGoogleCloudIntegrator.application.UpdateFileContent.desc")
                .category(Categories.PLUS_GOOGLE_CLOUD_INTEGRATOR)
                .icon(DivanteIcon.CPU)
                .parameter()
                    .id("outputFileId")
                    .name("plusGoogleCloudIntegrator.application.UpdateFileContent.param.outputFileId.name")
                    .description("plusGoogleCloudIntegrator.application.UpdateFileContent.param.outputFileId.desc")
                    .type(Types.VARIABLE)
                    .create()
                .parameter()
                    .id("userLogin")
                    .name("plusGoogleCloudIntegrator.application.UpdateFileContent.param.userLogin.name")
                    .description("plusGoogleCloudIntegrator.application.UpdateFileContent.param.userLogin.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("fileId")
                    .name("plusGoogleCloudIntegrator.application.UpdateFileContent.param.fileId.name")
                    .description("plusGoogleCloudIntegrator.application.UpdateFileContent.param.fileId.desc")
                    .type(Types.INTEGER)
                    .create()
                .parameter()
                    .id("processId")
                    .name("plusGoogleCloudIntegrator.application.UpdateFileContent.param.processId.name")
                    .description("plusGoogleCloudIntegrator.application.UpdateFileContent.param.processId.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                .id("activityId")
                .name("plusGoogleCloudIntegrator.application.UpdateFileContent.param.activityId.name")
                .description("plusGoogleCloudIntegrator.application.UpdateFileContent.param.activityId.desc")
                .type(Types.STRING)
                .create()
                ;
    }

    /**
     * fileId arrives as a boxed Long and is passed on without unboxing, unlike the int-based
     * conversion in the delete and grant-removal applications.
     */
    public void execute(@Param Variable outputFileId, @Param String userLogin, @Param Long fileId,
                       @Param String processId, @Param String activityId) throws AcceptanceException {
        try {
            // The service receives the login, file id, process id and activity id in that order,
            // and returns the id that is stored below.
            Long resultFIleId = googleDriveService.updateFileContentFromGoogleDrive(userLogin, fileId, processId, activityId);
            // The variable is set only after the service call returns. If the service throws, this
            // line is skipped and outputFileId keeps its previous value.
            outputFileId.setValue(resultFIleId);
        } catch (Exception e) {
            // Rethrows with the original message and cause, including any failure from setValue.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
