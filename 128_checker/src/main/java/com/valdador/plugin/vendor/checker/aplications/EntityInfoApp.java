/*
 * Looks up an entity by tax number or bank account through EntitiesInfoService and writes the
 * result into workflow variables. The execute method (application steps) and the set method
 * (acceptance) both pass their arguments to run. That method builds a ParamData, calls the
 * service, and then either maps the first non-null entity onto the variables or clears them all. A
 * status text goes to the optional status variable; when the comment flag is on, any status other
 * than "OK" is also posted as a process comment under the user "admin". A ConnectionException
 * becomes a translated error message that names the configured server host.
 */
package com.valdador.plugin.vendor.checker.aplications;

import com.valdador.plugin.vendor.checker.actions.categories.Categories;
import com.valdador.plugin.vendor.checker.enums.EntityParams;
import com.valdador.plugin.vendor.checker.enums.SystemParametersKey;
import com.valdador.plugin.vendor.checker.exception.ConnectionException;
import com.valdador.plugin.vendor.checker.schemas.Entity;
import com.valdador.plugin.vendor.checker.schemas.ParamData;
import com.valdador.plugin.vendor.checker.schemas.ResponseEntities;
import com.valdador.plugin.vendor.checker.services.EntitiesInfoService;
import com.valdador.plugin.vendor.checker.utils.Builder;
import com.valdador.plugin.vendor.checker.utils.DateStringConverter;
import com.valdador.plugin.vendor.checker.utils.EntityTransformer;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.WorkflowContext;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Registered with the platform both as an application and as a variable setter, with the given
 * script attached to its components form.
 */
@Application
@VariableSetter
@ComponentsFormScript(value = "scripts/dpwe/entity-info-form.js")
public class EntityInfoApp {

    private static final Logger log = LoggerFactory.getLogger(EntityInfoApp.class);

    /**
     * Performs the remote lookup; run handles ConnectionException from it separately from other
     * outcomes.
     */
    @Autowired
    private EntitiesInfoService entityInfoService;

    /**
     * Used only by setComment to store status comments on the process.
     */
    @Autowired
    private CommentService commentService;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // Only date and processingStatus are optional; searchType defaults to "NIP" and comment
        // defaults to true.
        builder.id("vendor.checker.entity-info.app")
                .name("vendor.checker.entity-info.name")
                .description("vendor.checker.entity-info.desc")
                .category(new Category[]{Categories.VENDOR})
                .icon(SilkIconPack.INFORMATION)
                .parameter()
                .id("nipOrNrb")
                .name("vendor.checker.param.nipOrNrb.name")
                .description("vendor.checker.param.nipOrNrb.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("date")
                .name("vendor.checker.param.date.name")
                .description("vendor.checker.param.date.desc")
                .type(Types.DATE)
                .optional()
                .create()
                .parameter()
                .id("searchType")
                .name("vendor.checker.param.searchType.name")
                .description("vendor.checker.param.searchType.desc")
                .defaultValue("NIP")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("entityParamsName")
                .name("vendor.checker.param.entityParamsName.name")
                .description("vendor.checker.param.entityParamsName.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("variables")
                .name("vendor.checker.param.variables.name")
                .description("vendor.checker.param.variables.desc")
                .type(Types.VARIABLE_ARRAY)
                .create()
                .parameter()
                .id("processingStatus")
                .name("vendor.checker.param.processingStatus.name")
                .description("vendor.checker.param.processingStatus.desc")
                .type(Types.VARIABLE)
                .optional()
                .create()
                .parameter()
                .id("comment")
                .name("vendor.checker.param.comment.name")
                .description("vendor.checker.param.comment.desc")
                .defaultValue(true)
                .type(Types.BOOLEAN)
                .create()
        ;
    }

    /**
     * Entry point when run as an application step; it forwards to run with the ApplicationContext.
     */
    public void execute(@Param String nipOrNrb,
                        @Param LocalDate date,
                        @Param String searchType,
                        @PairedParam(key = "entityParamsName", value = "variables") Map<String, Variable> mapping,
                        @Param("processingStatus") Variable statusVar,
                        @Param("comment") Boolean isOnComment,
                        ApplicationContext context, Translator translator) {
        run(nipOrNrb, date, searchType, mapping, statusVar, isOnComment, context, translator);
    }

    /**
     * Entry point for the variable setter; it behaves like execute but passes an
     * AcceptanceContext.
     */
    public void set(@Param String nipOrNrb,
                    @Param LocalDate date,
                    @Param String searchType,
                    @PairedParam(key = "entityParamsName", value = "variables") Map<String, Variable> mapping,
                    @Param("processingStatus") Variable statusVar,
                    @Param("comment") Boolean isOnComment,
                    AcceptanceContext context, Translator translator) {
        run(nipOrNrb, date, searchType, mapping, statusVar, isOnComment, context, translator);
    }

    /**
     * Every mapped variable is set to null on any outcome other than a successful response with at
     * least one non-null entity, so values from an earlier run do not stay behind.
     */
    private void run(String nipOrNrb, LocalDate date, String searchType, Map<String, Variable> mapping,
                     Variable statusVar, Boolean isOnComment, WorkflowContext context, Translator translator) {
        // Built before the try block, so a failure while building the parameters is not handled by
        // the ConnectionException branch.
        ParamData param = Builder.buildParamData(nipOrNrb, date, searchType);

        try {
            ResponseEntities responseEntity = entityInfoService.getEntities(param);

            String status;

            if (responseEntity.getSuccess()) {
                // Null entries are dropped first, so a response holding only nulls, such as [null,
                // null], counts as empty and yields "Brak danych".
                List<Entity> entities = responseEntity.getEntities().stream().filter(Objects::nonNull).collect(Collectors.toList());
                if (entities.isEmpty()) {
                    status = "Brak danych";
                    clearVariables(mapping);
                } else {
                    // The whole response is passed, not the filtered list, because request id and
                    // request time are read from it too.
                    mappingResultEntity(mapping, responseEntity);
                    status = "OK";
                }
            } else {
                // A failed response uses the server message as status when it is not blank;
                // otherwise it falls back to the same "Brak danych" text as an empty result.
                status = StringUtils.isNotBlank(responseEntity.getMessage()) ? responseEntity.getMessage() : "Brak danych";
                clearVariables(mapping);
            }
            log.debug("Status: " + status);
            // The status variable is optional and is written only when bound.
            if (statusVar != null) {
                statusVar.setValue(status);
            }

            // Success is recognised by the literal "OK", so only errors and empty results produce
            // a comment.
            if (isOnComment && !"OK".equals(status)) {
                setComment(status, context, "admin");
            }
        } catch (ConnectionException ce) {
            log.error("Brak połączenia z Internetem – kontrahent nie został zweryfikowany w bazie MF", ce);
            // The server host setting is the single argument of the translated message.
            String status = translator.getMessage("error.connection",
                    new Object[]{SystemProperties.getString(SystemParametersKey.SERWER_HOST.getName())});
            if (isOnComment) {

                setComment(status, context, "admin");
            }
            clearVariables(mapping);
            if (statusVar != null) {
                statusVar.setValue(status);
            }
        }
    }

    /**
     * Sets every mapped variable to null; an empty map does nothing.
     */
    private void clearVariables(Map<String, Variable> mapping) {
        for (Variable variable : mapping.values()) {
            variable.setValue(null);
        }
    }

    /**
     * Each map key must be the exact name of an EntityParams constant, because valueOf throws
     * IllegalArgumentException for any other text. That exception is not caught in run, and
     * variables handled earlier in the loop keep their new values.
     */
    private void mappingResultEntity(Map<String, Variable> mapping, ResponseEntities responseEntity) {
        log.debug("Mapping:");

        for (Map.Entry<String, Variable> mappingEntry : mapping.entrySet()) {
            EntityParams entityParam = EntityParams.valueOf(mappingEntry.getKey());
            Object obj = null;
            // Request id and request time come from the response itself; every other parameter is
            // read from the first non-null entity. For example, with entities [null, A, B] the
            // value comes from A.
            if (entityParam == EntityParams.REQUEST_ID) {
                obj = responseEntity.getRequestId();
            } else if (entityParam == EntityParams.REQUEST_DATETIME) {
                // The raw request time text is converted by DateStringConverter before it is
                // stored.
                obj = DateStringConverter.requestStringToDateTime(responseEntity.getRequestDateTime());
            } else {
                List<Entity> entities = responseEntity.getEntities().stream().filter(Objects::nonNull).collect(Collectors.toList());
                if (!entities.isEmpty()) {
                    obj = EntityTransformer.readParam(entities.get(0), entityParam, false);
                }
            }

            log.debug(entityParam.name() + "\t:\t" + obj);
            // When no entity is available, obj stays null and the variable is cleared.
            mappingEntry.getValue().setValue(obj);
        }
    }

    /**
     * The id returned by createComment is only logged.
     */
    private void setComment(String msg, WorkflowContext context, String userName) {
        Long commentId = commentService.createComment(Builder.buildComment(msg, context, userName));
        log.debug("Created comment, id: " + commentId);
    }


}
