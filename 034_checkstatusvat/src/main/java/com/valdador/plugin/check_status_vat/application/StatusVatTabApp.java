/*
 * Batch form of the status lookup. It takes parallel nips and optional date arrays, builds one
 * StatusNIPTabDto per row, and has StatusService.fillStatuses fill them in one call. It then
 * writes each row's status, code, request id and request time into the configured output
 * variables. Outputs keep row order, so position i in each result belongs to nips[i], and each
 * output is written either as a typed array or as one comma-joined string, depending on the target
 * variable. Unlike StatusVatApp, it posts no comments.
 */
package com.valdador.plugin.check_status_vat.application;

import com.valdador.plugin.check_status_vat.categories.Categories;
import com.valdador.plugin.check_status_vat.schemas.StatusNIPDto;
import com.valdador.plugin.check_status_vat.schemas.StatusNIPTabDto;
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

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Registered both as an application and as a variable setter, hence the twin execute and set entry
 * points.
 */
@Application
@VariableSetter
public class StatusVatTabApp {

    /**
     * Spring-injected; this is the only collaborator, and it is called once per invocation for the
     * whole batch.
     */
    @Autowired
    private StatusService statusService;

    /**
     * nips and date are array types here; date is optional and may be shorter than nips, and
     * skip-empty-value defaults to false.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        builder.id("status-vat-tab-app")
                .name("application.status-vat-tab.name")
                .description("application.status-vat-tab.desc")
                .category(Categories.NIPCHECKER)
                .icon(SilkIconPack.LORRY_LINK)
                .parameter()
                    .id("nips")
                    .name("nip-checker.param.nip.name")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter()
                    .id("date")
                    .name("nip-checker.param.date.name")
                    .description("nip-checker.param.date.desc")
                    .type(Types.DATE_ARRAY)
                    .optional()
                    .create()
                .parameter()
                    .id("controller-var")
                    .name("nip-checker.param.controller-var-tab.name")
                    .description("nip-checker.param.controller-var-tab.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("status")
                    .name("nip-checker.param.status-tab.name")
                    .description("nip-checker.param.status-tab.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("skip-empty-value")
                    .name("nip-checker.param.skip-empty-value.name")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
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
     * Application entry point; it forwards everything to getStatus, reordering the arguments to
     * match that method's signature.
     */
    public void execute(@Param("nips") String[] nips,
                        @Param("status") Variable statusVar,
                        @Param("controller-var") Variable controllerVar,
                        @Param("skip-empty-value") Boolean skipEmptyValue,
                        @Param("request-id") Variable requestIdVar,
                        @Param("request-date-time") Variable requestDateTimeVar,
                        @Param("date") LocalDate[] date,
                        ApplicationContext context,
                        UserInfo userInfo) {
        getStatus(nips, statusVar, controllerVar, context, userInfo, skipEmptyValue, requestIdVar, requestDateTimeVar, date);
    }

    /**
     * Variable-setter entry point, identical apart from taking an AcceptanceContext; getStatus
     * reads neither the context nor userInfo.
     */
    public void set(@Param("nips") String[] nips,
                    @Param("status") Variable statusVar,
                    @Param("controller-var") Variable controllerVar,
                    @Param("skip-empty-value") Boolean skipEmptyValue,
                    @Param("request-id") Variable requestIdVar,
                    @Param("request-date-time") Variable requestDateTimeVar,
                    @Param("date") LocalDate[] date,
                    AcceptanceContext context,
                    UserInfo userInfo) {
        getStatus(nips, statusVar, controllerVar, context, userInfo, skipEmptyValue, requestIdVar, requestDateTimeVar, date);
    }

    private void getStatus(String[] nips, Variable statusVar, Variable controllerVar, WorkflowContext workflowContext,
                           UserInfo userInfo, Boolean skipEmptyValue, Variable requestIdVar, Variable requestDateTimeVar,
                           LocalDate[] date) {
        List<StatusNIPTabDto> statusNipTabDto = convertToListDto(nips, date);
        // fillStatuses returns nothing, and the results are read back from the same DTO objects in
        // the list, so these must be the instances created by convertToListDto; skipEmptyValue is
        // passed through unchanged.
        statusService.fillStatuses(statusNipTabDto, skipEmptyValue);
        if (statusVar != null) {
            // The accessors come from StatusNIPDto, which StatusNIPTabDto must extend for these
            // method references to apply.
            List<String> statuses = statusNipTabDto.stream().map(StatusNIPDto::getStatus).collect(Collectors.toList());
            setVariableValue(statusVar, statuses, String.class);
        }
        if (controllerVar != null) {
            // getValidStatusCode turns a missing status code into an empty string, so every row
            // still yields one entry and positions stay aligned.
            List<String> statusCode = statusNipTabDto.stream().map(item -> getValidStatusCode(item))
                    .collect(Collectors.toList());
            setVariableValue(controllerVar, statusCode, String.class);
        }
        if (requestIdVar != null) {
            List<String> requestIds =  statusNipTabDto.stream().map(StatusNIPDto::getRequestId).collect(Collectors.toList());
            setVariableValue(requestIdVar, requestIds, String.class);
        }
        if (requestDateTimeVar != null) {
            // A DATE_ARRAY target receives LocalDate values with the time of day dropped; any
            // other type receives text.
            if (requestDateTimeVar.getType() == Types.DATE_ARRAY) {
                List<LocalDate> requestDateTimes =  statusNipTabDto.stream().map(StatusNIPDto::getRequestDateTime)
                        .map(timestamp -> timestamp == null ? null : new LocalDate(timestamp))
                        .collect(Collectors.toList());
                setVariableValue(requestDateTimeVar, requestDateTimes, LocalDate.class);
            } else {
                // The formatter is local to this call, and null timestamps bypass it and stay
                // null; with this pattern, a request made at half past two in the afternoon is
                // written with hour 14 and the seconds included.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                List<String> requestDateTimes =  statusNipTabDto.stream().map(StatusNIPDto::getRequestDateTime)
                        .map(timestamp -> timestamp == null ? null : simpleDateFormat.format(timestamp))
                        .collect(Collectors.toList());
                setVariableValue(requestDateTimeVar, requestDateTimes, String.class);
            }
        }
    }

    /**
     * Builds one DTO per nip with its row index. Example: three nips with a one-element date array
     * give rows 0, 1 and 2, where row 0 uses date[0] and rows 1 and 2 fall back to today from
     * DateTime.now() in the default time zone; a null date array makes every row use today.
     */
    private List<StatusNIPTabDto> convertToListDto(String[] nips, LocalDate[] date) {
        return IntStream.range(0, nips.length)
                .mapToObj( index -> {
                    StatusNIPTabDto obj = new StatusNIPTabDto();
                    obj.setNip(nips[index]);
                    obj.setDate(date != null && date.length > index ? date[index] : DateTime.now().toLocalDate());
                    obj.setRow(index);
                    return obj;

                }).collect(Collectors.toList());

    }

    /**
     * Array variables receive an array whose component type is clazz, created with
     * Array.newInstance so the element type matches, and any other variable receives a single
     * string. Example: A, null, C becomes A,null,C with null spelled out, and an empty list
     * becomes an empty array or an empty string.
     */
    private <T> void setVariableValue(Variable variable, List<T> list, Class<T> clazz) {
        if (variable.isArray()) {
            variable.setValue(list.toArray((T[]) Array.newInstance(clazz, list.size())));
        } else {
            variable.setValue(list.stream().map(value -> value == null ? "null" : value.toString())
                    .collect(Collectors.joining(",")));
        }
    }

    /**
     * Returns the code of the row's status code, or an empty string when the service left the
     * status code unset, instead of failing on the null.
     */
    private String getValidStatusCode(StatusNIPTabDto item) {
        if (item.getStatusCode() == null) {
            return "";
        }
        return item.getStatusCode().getCode();
    }
}
