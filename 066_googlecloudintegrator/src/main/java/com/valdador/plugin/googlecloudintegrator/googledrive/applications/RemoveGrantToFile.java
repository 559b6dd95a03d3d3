/*
 * Removes grants from a Google Drive file from a workflow step. definition declares a single
 * fileId parameter. execute converts that id to a long and passes only the id to
 * GoogleDriveService.removeGrantsFromGoogleDriveFile, with no user or type list. Any failure is
 * turned into an AcceptanceException.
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

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@Slf4j
@ComponentsFormScript("dist/application/RemoveGrantToFile/pwe_dynamic_form.js")
public class RemoveGrantToFile {
    /**
     * Used as the application id and as the prefix of the message keys in definition.
     */
    public static final String APP_ID = "plusGoogleCloudIntegrator.application.RemoveGrantToFile";
    @Autowired
    private GoogleDriveService googleDriveService;

    /**
     * Only fileId is declared, as an INTEGER. Unlike the grant-adding application, there is no
     * login or user list to supply.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id(APP_ID)
                .name("plusGoogleCloudIntegrator.application.RemoveGrantToFile.name")
                .description("plusGoogleCloudIntegrator.application.RemoveGrantToFile.desc")
                .category(Categories.PLUS_GOOGLE_CLOUD_INTEGRATOR)
                .icon(DivanteIcon.CPU)
                .parameter()
                    .id("fileId")
                    .name("plusGoogleCloudIntegrator.application.RemoveGrantToFile.param.fileId.name")
                    .description("plusGoogleCloudIntegrator.application.RemoveGrantToFile.param.fileId.desc")
                    .type(Types.INTEGER)
                    .create()
                ;
    }

    /**
     * fileId is a boxed Integer. If it is null, the longValue call throws a NullPointerException
     * inside the try block, so it is wrapped like other errors.
     */
    public void execute(@Param Integer fileId) throws AcceptanceException {
        try {
            googleDriveService.removeGrantsFromGoogleDriveFile(fileId.longValue());
        } catch (Exception e) {
            // Rethrows with the original message and cause, so the failure reason stays visible to
            // the workflow.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
