/*
 * Adds access grants to one Google Drive file from a workflow step. The definition method declares
 * four parameters: a login, a file id, and two string arrays called user and type. At run time,
 * execute first checks that the two arrays have the same length. It then pairs them by index into
 * grant DTOs, turning each user entry into an e-mail address. Finally it passes the login, the
 * file id and the grant list to GoogleDriveService.addGrantsToGoogleDriveFile. Any failure along
 * the way reaches the caller as an AcceptanceException.
 */
package com.valdador.plugin.googlecloudintegrator.googledrive.applications;

import com.valdador.plugin.googlecloudintegrator.Categories;
import com.valdador.plugin.googlecloudintegrator.googledrive.applications.exception.ArrayLengthMismatchException;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.documentview.google.drive.GoogleDriveFileGrantDto;
import com.valdador.pwfl.workflow.form.documentview.google.drive.GoogleDriveFileGrantType;
import com.valdador.pwfl.workflow.form.documentview.google.drive.GoogleDriveService;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.util.List;
import java.util.stream.IntStream;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@Slf4j
@ComponentsFormScript("dist/application/AddGrantToFile/pwe_dynamic_form.js")
public class AddGrantToFile {
    /**
     * Passed to builder.id and also used as the prefix of every message key in the definition
     * below.
     */
    public static final String APP_ID = "plusGoogleCloudIntegrator.application.AddGrantToFile";
    @Autowired
    private GoogleDriveService googleDriveService;
    @Autowired
    private UserFinder userFinder;


    /**
     * The four parameter ids userLogin, fileId, user and type are spelled the same as execute's
     * parameter names, and user and type are both declared as STRING_ARRAY.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id(APP_ID)
                .name("plusGoogleCloudIntegrator.application.AddGrantToFile.name")
                .description("plusGoogleCloudIntegrator.application.AddGrantToFile.desc")
                .category(Categories.PLUS_GOOGLE_CLOUD_INTEGRATOR)
                .icon(DivanteIcon.CPU)
                .parameter()
                    .id("userLogin")
                    .name("plusGoogleCloudIntegrator.application.AddGrantToFile.param.userLogin.name")
                    .description("plusGoogleCloudIntegrator.application.AddGrantToFile.param.userLogin.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("fileId")
                    .name("plusGoogleCloudIntegrator.application.AddGrantToFile.param.fileId.name")
                    .description("plusGoogleCloudIntegrator.application.AddGrantToFile.param.fileId.desc")
                    .type(Types.INTEGER)
                    .create()
                .parameter()
                    .id("user")
                    .name("plusGoogleCloudIntegrator.application.AddGrantToFile.param.user.name")
                    .description("plusGoogleCloudIntegrator.application.AddGrantToFile.param.user.desc")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter()
                    .id("type")
                    .name("plusGoogleCloudIntegrator.application.AddGrantToFile.param.type.name")
                    .description("plusGoogleCloudIntegrator.application.AddGrantToFile.param.type.desc")
                    .type(Types.STRING_ARRAY)
                    .create()
                ;
    }

    public void execute(@Param String userLogin, @Param long fileId, @Param String[] user,
                        @Param String[] type) throws AcceptanceException {
        try {
            // This check must run before buildGrantList, which loops over user.length and reads
            // type[i]. With a shorter type array that read would go out of bounds, and with a
            // longer one the extra types would be silently dropped.
            assertEqualArrayLength(user, type);
            final List<GoogleDriveFileGrantDto> grants = buildGrantList(user, type);

            googleDriveService.addGrantsToGoogleDriveFile(userLogin, fileId, grants);
        } catch (Exception e) {
            // Every exception becomes an AcceptanceException with the same message and the
            // original as its cause. This includes ArrayLengthMismatchException,
            // IllegalArgumentException from an unknown grant type, and NullPointerException from a
            // null array.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Compares each array, the first one included, with the length of the first. With zero or one
     * array nothing is checked. For example, lengths 2 and 3 throw, and lengths 2 and 2 pass.
     */
    private void assertEqualArrayLength(Object[]... arrays) throws ArrayLengthMismatchException {
        if (arrays.length > 1) {
            int targetLength = arrays[0].length;
            for (Object[] array : arrays) {
                if (array.length != targetLength) {
                    throw new ArrayLengthMismatchException();
                }
            }
        }
    }

    /**
     * Builds one DTO per index: user[i] supplies the e-mail through resolveEmail, and type[i] must
     * exactly match a GoogleDriveFileGrantType constant name, otherwise valueOf throws. Empty
     * arrays give an empty list. Each entry costs one user lookup.
     */
    private List<GoogleDriveFileGrantDto> buildGrantList(String[] user, String[] type) {
        return IntStream.range(0, user.length)
                .mapToObj(i -> GoogleDriveFileGrantDto.builder()
                        .email(resolveEmail(user[i]))
                        .type(GoogleDriveFileGrantType.valueOf(type[i]))
                        .build())
                .toList();
    }

    // Uses the user's e-mail if the value is a known login, otherwise treats the value as an e-mail
    private String resolveEmail(String loginOrEmail) {
        User user = this.userFinder.findByUserName(loginOrEmail);
        // A null result means the value is not a known login, so the else branch returns the input
        // unchanged.
        if(user != null) {
            return user.getEmail();
        } else {
            return loginOrEmail;
        }
    }
}
