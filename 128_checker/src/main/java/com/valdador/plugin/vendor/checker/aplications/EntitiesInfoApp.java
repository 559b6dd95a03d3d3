/*
 * Looks up entity information for a list of identifiers or account numbers through
 * EntitiesInfoService and copies chosen fields into process variables. The searchType parameter,
 * "NIPS" by default, is passed to Builder with the inputs. Both execute and set hand off to run.
 * run sends one request, clears every mapped variable and fills each one with a ";"-joined list
 * holding one entry per input, in input order. The response status goes to the optional
 * processingStatus variable. A comment authored as "admin" is added when the status is not "OK" or
 * the connection fails.
 */
package com.valdador.plugin.vendor.checker.aplications;

import com.valdador.plugin.vendor.checker.actions.categories.Categories;
import com.valdador.plugin.vendor.checker.enums.EntityHeaderParams;
import com.valdador.plugin.vendor.checker.enums.EntityParams;
import com.valdador.plugin.vendor.checker.enums.SystemParametersKey;
import com.valdador.plugin.vendor.checker.exception.ConnectionException;
import com.valdador.plugin.vendor.checker.schemas.EntityItem;
import com.valdador.plugin.vendor.checker.schemas.ParamData;
import com.valdador.plugin.vendor.checker.schemas.ResponseEntityDto;
import com.valdador.plugin.vendor.checker.services.EntitiesInfoService;
import com.valdador.plugin.vendor.checker.utils.Builder;
import com.valdador.plugin.vendor.checker.utils.EntityTransformer;
import com.valdador.pwfl.administration.configuration.SystemProperties;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@VariableSetter
@ComponentsFormScript("scripts/dpwe/entities-info-form.js")
public class EntitiesInfoApp {

  private static final Logger log = LoggerFactory.getLogger(EntitiesInfoApp.class);

  @Autowired
  private EntitiesInfoService entityInfoService;

  @Autowired
  private CommentService commentService;

  /**
   * entityParamsName and variables are paired by position into the mapping map, with each name
   * choosing which field feeds the variable beside it. processingStatus is optional, and comment
   * defaults to true.
   */
  @Define
  public void definition(CommonDefinitionBuilder builder) {
    builder.id("vendor.checker.entities-info.app")
        .name("vendor.checker.entities-info.name")
        .description("vendor.checker.entities-info.desc")
        .category(Categories.VENDOR)
        .icon(SilkIconPack.INFORMATION)
        .parameter().id("nipsOrNrbs")
        .name("vendor.checker.param.nipsOrNrbs.name")
        .description("vendor.checker.param.nipsOrNrbs.desc")
        .type(Types.STRING_ARRAY)
        .create()
        .parameter().id("dates")
        .name("vendor.checker.param.dates.name")
        .description("vendor.checker.param.dates.desc")
        .type(Types.DATE_ARRAY)
        .optional().create()
        .parameter().id("searchType")
        .name("vendor.checker.param.searchType.name")
        .description("vendor.checker.param.searchType.desc")
        .defaultValue("NIPS")
        .type(Types.STRING)
        .create()
        .parameter().id("entityParamsName")
        .name("vendor.checker.param.entityParamsName.name")
        .description("vendor.checker.param.entityParamsName.desc")
        .type(Types.STRING_ARRAY).create()
        .parameter().id("variables")
        .name("vendor.checker.param.variables.name")
        .description("vendor.checker.param.variables.desc")
        .type(Types.VARIABLE_ARRAY).create()
        .parameter().id("processingStatus")
        .name("vendor.checker.param.processingStatus.name")
        .description("vendor.checker.param.processingStatus.desc")
        .type(Types.VARIABLE).optional().create()
        .parameter().id("comment")
        .name("vendor.checker.param.comment.name")
        .description("vendor.checker.param.comment.desc")
        .defaultValue(Boolean.TRUE)
        .type(Types.BOOLEAN).create();
  }

  /**
   * Application-step entry. It differs from set only in its context type.
   */
  public void execute(
      @Param String[] nipsOrNrbs, @Param LocalDate[] dates, @Param String searchType,
      @PairedParam(key = "entityParamsName", value = "variables") Map<String, Variable> mapping,
      @Param("processingStatus") Variable statusVar,
      @Param("comment") Boolean isOnComment,
      ApplicationContext context, Translator translator) {
    run(nipsOrNrbs, dates, searchType, mapping, statusVar, isOnComment, context, translator);
  }

  /**
   * Variable-setter entry that runs the same logic with an AcceptanceContext.
   */
  public void set(
      @Param String[] nipsOrNrbs, @Param LocalDate[] dates, @Param String searchType,
      @PairedParam(key = "entityParamsName", value = "variables") Map<String, Variable> mapping,
      @Param("processingStatus") Variable statusVar,
      @Param("comment") Boolean isOnComment,
      AcceptanceContext context, Translator translator) {
    run(nipsOrNrbs, dates, searchType, mapping, statusVar, isOnComment, context, translator);
  }

  private void run(
      String[] nipsOrNrbs,
      LocalDate[] dates,
      String searchType,
      Map<String, Variable> mapping,
      Variable statusVar,
      Boolean isOnComment,
      WorkflowContext context,
      Translator translator) {
    // All inputs go into one list, so one service call covers the whole batch.
    List<ParamData> paramsData = Builder.buildMultiParamData(nipsOrNrbs, dates, searchType);

    try {
      // When the service throws ConnectionException, no mapping takes place and the catch block
      // records the error.
      ResponseEntityDto responseEntityDto = entityInfoService.getResponseEntityDto(paramsData);
      clearVariables(mapping);
      mappingResultEntity(mapping, responseEntityDto.getEntityItemMap(), nipsOrNrbs, dates);

      String status = responseEntityDto.getStatus();
      if (statusVar != null) {
        statusVar.setValue(status);
      }
      // A successful lookup only produces a comment when its status is not "OK".
      if (isOnComment && !"OK".equals(status)) {
        setComment(status, context, "admin");
      }

    } catch (ConnectionException ce) {
      // Logs the connection failure together with the exception.
      log.error("Brak połączenia z Internetem – kontrahent nie został zweryfikowany w bazie MF", ce);
      // The status becomes the translated connection error with the configured server host filled
      // in.
      String status = translator
          .getMessage("error.connection",
              SystemProperties.getString(SystemParametersKey.SERWER_HOST.getName()));
      if (statusVar != null) {
        statusVar.setValue(status);
      }
      if (isOnComment) {
        setComment(status, context, "admin");
      }
      // After a failure, every mapped variable is left null.
      clearVariables(mapping);
    }
  }

  /**
   * Sets each mapped variable to null. An empty mapping does nothing.
   */
  private void clearVariables(Map<String, Variable> mapping) {
    for (Variable variable : mapping.values()) {
      variable.setValue(null);
    }
  }

  /**
   * Builds the value list for each mapped name by walking the inputs in order. The lookup key is
   * the input with non-digits removed, then "##", then the date Builder.readDate picks for that
   * index. For example, "123-456-32-18" becomes "1234563218##" followed by the date string.
   */
  private void mappingResultEntity(Map<String, Variable> mapping,
      Map<String, EntityItem> entityItemMap, String[] nipsOrNrbs, LocalDate[] dates) {
    log.debug("Mapping:");
    for (Map.Entry<String, Variable> mappingEntry : mapping.entrySet()) {
      // valueOf throws IllegalArgumentException for a name that EntityHeaderParams does not hold.
      EntityHeaderParams entityParam = EntityHeaderParams.valueOf(mappingEntry.getKey());
      List<String> values = new ArrayList<>();
      for (int index = 0; index < nipsOrNrbs.length; index++) {
        String orgNipOrNrb = nipsOrNrbs[index];
        String value = "";
        // A null or blank input, or a key absent from the response, adds "" so that positions stay
        // lined up with inputs.
        if (orgNipOrNrb != null) {
          String nipOrNrb = orgNipOrNrb.replaceAll("\\D", "");
          String date = Builder.readDate(index, dates).toString();
          String key = nipOrNrb + "##" + date;

          if (StringUtils.isNotBlank(nipOrNrb) && entityItemMap.containsKey(key)) {
            EntityItem entityItem = entityItemMap.get(key);

            // The request id, request time and error message come straight from the item. Any
            // other name is read from the subject through EntityTransformer via
            // EntityParams.valueOf, so that name must exist in both enums.
            if (entityParam == EntityHeaderParams.REQUEST_ID) {
              value = entityItem.getRequestId();
            } else if (entityParam == EntityHeaderParams.REQUEST_DATETIME) {
              value = entityItem.getRequestDateTime();
            } else if (entityParam == EntityHeaderParams.ERROR_MESSEGE) {
              value = entityItem.getErrorMessege();
            } else {
              if (entityItem.getSubject() != null) {
                Object obj = EntityTransformer
                    .readParam(entityItem.getSubject(), EntityParams.valueOf(mappingEntry.getKey()), true);
                // A subject value that reads as null is stored as "".
                value = obj == null ? "" : obj.toString();
              }
            }
          }
        }

        values.add(value);
      }
      log.debug(entityParam.name() + "\t:\t" + values);
      Variable variable = mappingEntry.getValue();
      // The list is joined with ";" and then converted by the variable's own type. For example,
      // ["A", "", "C"] becomes "A;;C" before conversion.
      variable.setValue(variable.getType().convert(String.join(";", values)));
    }
  }

  /**
   * Builds the comment from the message, context and user name, saves it through CommentService,
   * and logs the new id at debug level.
   */
  private void setComment(String msg, WorkflowContext context, String userName) {
    Long commentId = commentService.createComment(Builder.buildComment(msg, context, userName));
    log.debug("Created comment, id: " + commentId);
  }

}
