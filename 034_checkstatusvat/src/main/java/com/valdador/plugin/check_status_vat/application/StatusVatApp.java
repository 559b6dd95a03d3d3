/*
 * Exposes a single NIP status lookup both as a workflow application (execute, with an
 * ApplicationContext) and as a variable setter (set, with an AcceptanceContext), and both routes
 * pass their parameters unchanged into getStatus. getStatus asks StatusService for a StatusNIPDto
 * and, if enabled, posts a comment built by CommentMsgService. It then copies the status code,
 * status, request id and request time into whichever output variables were configured. The two
 * injected services are the only state, and the parameter ids in definition must match the @Param
 * names on both entry points.
 */
package com.valdador.plugin.check_status_vat.application;

import com.valdador.plugin.check_status_vat.categories.Categories;
import com.valdador.plugin.check_status_vat.schemas.StatusNIPDto;
import com.valdador.plugin.check_status_vat.service.CommentMsgService;
import com.valdador.plugin.check_status_vat.service.StatusService;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.WorkflowContext;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;
import com.valdador.pwfl.workflow.variable.Variable;

import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The two annotations register the same class in both roles, which is why it has two public entry
 * points with identical parameters.
 */
@Application
@VariableSetter
public class StatusVatApp {

    /**
     * Spring-injected; the lookup itself goes through getOne(nip, date).
     */
    @Autowired
    private StatusService statusService;

    /**
     * Spring-injected; it is used only when on-off-comment is true.
     */
    @Autowired
    private CommentMsgService commentMsgService;

    /**
     * Optional parameters may arrive as null in execute and set. on-off-comment is the only
     * parameter with a default, true, which differs from the false default in check-nip-action.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        builder.id("status-vat-app")
                .name("application.status-vat.name")
                .description("application.status-vat.desc")
                .category(Categories.NIPCHECKER)
                .icon(SilkIconPack.LORRY_LINK)
                .parameter()
                    .id("nip")
                    .name("nip-checker.param.nip.name")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("date")
                    .name("nip-checker.param.date.name")
                    .description("nip-checker.param.date.desc")
                    .type(Types.DATE)
                    .optional()
                    .create()
                .parameter()
                    .id("controller-var")
                    .name("nip-checker.param.controller-var.name")
                    .description("nip-checker.param.controller-var.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("status")
                    .name("nip-checker.param.status.name")
                    .description("nip-checker.param.status.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("on-off-comment")
                    .name("nip-checker.param.on-off-comment.name")
                    .type(Types.BOOLEAN)
                    .defaultValue(true)
                    .create()
                .parameter()
                    .id("request-id")
                    .name("nip-checker.param.request-id.name")
                    .description("nip-checker.param.request-id.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("request-date-time")
                    .name("nip-checker.param.request-date-time.name")
                    .description("nip-checker.param.request-date-time.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create();
    }

    /**
     * Application entry point; the ApplicationContext is passed on as a WorkflowContext, which
     * getStatus reads only for the activity and process ids.
     */
    public void execute(@Param("nip") String nip,
                        @Param("status") Variable statusVar,
                        @Param("controller-var") Variable controllerVar,
                        @Param("on-off-comment") Boolean isOnComment,
                        @Param("request-id") Variable requestIdVar,
                        @Param("request-date-time") Variable requestDateTimeVar,
                        @Param("date") LocalDate date,
                        ApplicationContext context,
                        UserInfo userInfo) {
        getStatus(nip, statusVar, controllerVar, isOnComment, requestIdVar, requestDateTimeVar, context, userInfo, date);
    }

    /**
     * Variable-setter entry point with the same parameters, differing only in taking an
     * AcceptanceContext; keep both signatures in step with definition.
     */
    public void set(@Param("nip") String nip,
                    @Param("status") Variable statusVar,
                    @Param("controller-var") Variable controllerVar,
                    @Param("on-off-comment") Boolean isOnComment,
                    @Param("request-id") Variable requestIdVar,
                    @Param("request-date-time") Variable requestDateTimeVar,
                    @Param("date") LocalDate date,
                    AcceptanceContext context,
                    UserInfo userInfo) {
        getStatus(nip, statusVar, controllerVar, isOnComment, requestIdVar, requestDateTimeVar, context, userInfo, date);
    }

    private void getStatus(String nip, Variable statusVar, Variable controllerVar,
                           Boolean isOnComment,
                           Variable requestIdVar,
                           Variable requestDateTimeVar,
                           WorkflowContext workflowContext, UserInfo userInfo,
                           LocalDate date) {
        // date may be null because the date parameter is optional, and it is handed to getOne as
        // is.
        StatusNIPDto statusNipDto = statusService.getOne(nip, date);
        // The comment is posted before any variable is written. Its text is built from the nip
        // echoed back in the DTO plus whatever commentWhenConnectionWithMFIsUnavailable returns
        // for the status.
        if (isOnComment) {
            String msg = commentMsgService.createMessage(statusNipDto.getNip(),
                    commentMsgService.commentWhenConnectionWithMFIsUnavailable(statusNipDto.getStatus()));
            // A missing UserInfo still lets the comment be posted, with a null user name; the
            // activity and process ids come from the context of whichever entry point was called.
            commentMsgService.comment(msg, userInfo != null ? userInfo.getUserName() : null, workflowContext.getActivityId(), workflowContext.getProcessId());
        }
        // Each output goes through setVariable, so unconfigured optional variables are skipped;
        // the controller variable receives the code from the DTO's status code object.
        setVariable(controllerVar, statusNipDto.getStatusCode().getCode());
        setVariable(statusVar, statusNipDto.getStatus());
        setVariable(requestIdVar, statusNipDto.getRequestId());
        setVariable(requestDateTimeVar, statusNipDto.getRequestDateTime());
    }

    /**
     * Null-safe write used for every output; despite the parameter name controllerVar, it serves
     * any variable.
     */
    private void setVariable(Variable controllerVar, Object value) {
        if (controllerVar != null) {
            controllerVar.setValue(value);
        }
    }
}
