/*
 * Workflow automatic task that grants access to a OneDrive file for several recipients at once.
 * The five array parameters are parallel columns: entry i of user, type, message, sendInvitation
 * and requireSignInToView together describe one grant. execute first checks that the columns have
 * equal lengths. It then turns each row into a grant DTO, resolving logins to e-mail addresses
 * through the user finder. Finally it passes the whole list, with the acting login and file id, to
 * the OneDrive service in a single call, and any failure on this path reaches the workflow as an
 * AcceptanceException.
 */
package com.valdador.plugin.office365.autotask;

import com.valdador.plugin.office365.Categories;
import com.valdador.plugin.office365.grant.exception.ArrayLengthMismatchException;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.documentview.graphapi.onedrive.OneDriveItemGrantDto;
import com.valdador.pwfl.workflow.form.documentview.graphapi.onedrive.OneDriveItemGrantType;
import com.valdador.pwfl.workflow.form.documentview.graphapi.onedrive.OneDriveService;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.util.List;
import java.util.stream.IntStream;

import org.springframework.beans.factory.annotation.Autowired;

@Application
@ComponentsFormScript("dist/office365/autotask/AddGrantToFile/pwe_dynamic_form.js")
public class AddGrantToFile {

    /**
     * Injected by Spring; the single outward call made by execute goes through this service.
     */
    @Autowired
    private OneDriveService oneDriveService;

    /**
     * Used only by resolveEmail, to turn user names into e-mail addresses.
     */
    @Autowired
    private UserFinder userFinder;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // The name, description and parameter labels are given as message keys rather than text;
        // the last five parameters are the arrays that execute reads in parallel.
        builder
            .id("office365.autotask.AddGrantToFile")
            .name("office365.autotask.AddGrantToFile.name")
            .description("office365.autotask.AddGrantToFile.desc")
            .category(Categories.PLUS_OFFICE365_INTEGRATOR)
            .icon(DivanteIcon.CPU)

            .parameter()
                .id("userLogin")
                .name("office365.autotask.AddGrantToFile.param.userLogin.name")
                .description("office365.autotask.AddGrantToFile.param.userLogin.desc")
                .type(Types.STRING)
                .create()

            .parameter()
                .id("fileId")
                .name("office365.autotask.AddGrantToFile.param.fileId.name")
                .description("office365.autotask.AddGrantToFile.param.fileId.desc")
                .type(Types.INTEGER)
                .create()

            .parameter()
                .id("user")
                .name("office365.autotask.AddGrantToFile.param.user.name")
                .description("office365.autotask.AddGrantToFile.param.user.desc")
                .type(Types.STRING_ARRAY)
                .create()

            .parameter()
                .id("type")
                .name("office365.autotask.AddGrantToFile.param.type.name")
                .description("office365.autotask.AddGrantToFile.param.type.desc")
                .type(Types.STRING_ARRAY)
                .create()
            .parameter()
                .id("message")
                .name("office365.autotask.AddGrantToFile.param.message.name")
                .description("office365.autotask.AddGrantToFile.param.message.desc")
                .type(Types.STRING_ARRAY)
                .create()
            .parameter()
                .id("sendInvitation")
                .name("office365.autotask.AddGrantToFile.param.sendInvitation.name")
                .description("office365.autotask.AddGrantToFile.param.sendInvitation.desc")
                .type(Types.BOOLEAN_ARRAY)
                .create()
            .parameter()
                .id("requireSignInToView")
                .name("office365.autotask.AddGrantToFile.param.requireSignInToView.name")
                .description("office365.autotask.AddGrantToFile.param.requireSignInToView.desc")
                .type(Types.BOOLEAN_ARRAY)
                .create();
    }

    /**
     * userLogin and fileId go to the service unchanged; only the arrays are processed here.
     */
    public void execute(
        @Param String userLogin,
        @Param long fileId,
        @Param String[] user,
        @Param String[] type,
        @Param String[] message,
        @Param Boolean[] sendInvitation,
        @Param Boolean[] requireSignInToView) throws AcceptanceException {
        try {
            // Runs before anything is built, because buildGrantList loops over user.length and
            // would otherwise index past the end of any shorter array.
            assertEqualArrayLength(user, type, message, sendInvitation, requireSignInToView);

            List<OneDriveItemGrantDto> grants = buildGrantList(user, type, message, sendInvitation, requireSignInToView);

            // All rows are built before this call, so an unknown grant type in any row stops the
            // task before anything is sent.
            oneDriveService.addGrantsToOneDriveFile(userLogin, fileId, grants);
        } catch (Exception e) {
            // Wraps every exception, including the length mismatch and an unknown grant type,
            // keeping the original message and the original as cause.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Compares each array's length with the first one. With no arrays, or with all lengths equal
     * (including all empty), it returns quietly. Example: for lengths 2, 2, 1 the second array
     * passes and the third throws.
     */
    private void assertEqualArrayLength(Object[]... arrays) throws ArrayLengthMismatchException {
        // Without this guard, arrays[0] would be out of bounds when called with no arguments.
        if (arrays.length > 0) {
            int targetLength = arrays[0].length;
            for (int i = 1; i < arrays.length; i++) {
                if (arrays[i].length != targetLength) {
                    throw new ArrayLengthMismatchException();
                }
            }
        }
    }

    private List<OneDriveItemGrantDto> buildGrantList(
        String[] user,
        String[] type,
        String[] message,
        Boolean[] sendInvitation,
        Boolean[] requireSignInToView) {
        // Produces one DTO per index from 0 to user.length - 1, so an empty user array yields an
        // empty list. Each type string must exactly match an OneDriveItemGrantType constant name,
        // case included, or valueOf throws IllegalArgumentException.
        return IntStream.range(0, user.length)
                .mapToObj(i -> OneDriveItemGrantDto.builder()
                        .email(resolveEmail(user[i]))
                        .message(message[i])
                        .type(OneDriveItemGrantType.valueOf(type[i]))
                        .requireSignInToView(requireSignInToView[i])
                        .sendInvitation(sendInvitation[i])
                        .build())
                .toList();
    }

    /**
     * Treats the input as a login first: if a user with that user name exists, their stored e-mail
     * replaces it. Otherwise the string is passed through as if it were already an address. So a
     * known login becomes that user's e-mail, while an unknown value, such as an external address,
     * is kept as is.
     */
    private String resolveEmail(String loginOrEmail) {
        User user = userFinder.findByUserName(loginOrEmail);
        if(user != null) {
            return user.getEmail();
        } else {
            return loginOrEmail;
        }
    }
}
