/*
 * Checks pairs of identifiers from the nip_regon parameter and account numbers through
 * CheckService, then writes the results back into process variables and can also add a process
 * comment. Both execute, the application step, and set, the acceptance-time variable setter, pass
 * everything to valid. valid gets the inputs from Builder, calls the check once for each one, and
 * joins the per-item results in input order. Status and request id values are joined with ";" and
 * comment text with "<br>". If one item fails to connect, its slot holds a translated error
 * message and the loop goes on to the next item.
 */
package com.valdador.plugin.vendor.checker.aplications;

import com.valdador.plugin.vendor.checker.actions.categories.Categories;
import com.valdador.plugin.vendor.checker.enums.SystemParametersKey;
import com.valdador.plugin.vendor.checker.schemas.CheckDto;
import com.valdador.plugin.vendor.checker.schemas.ParamData;
import com.valdador.plugin.vendor.checker.services.CheckService;
import com.valdador.plugin.vendor.checker.utils.Builder;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.component.annotation.Define;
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
import java.util.concurrent.ExecutionException;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@VariableSetter
@ComponentsFormScript("scripts/dpwe/check-iban-app-form.js")
public class CheckIBAN {

  private static final Logger log = LoggerFactory.getLogger(CheckIBAN.class);

  @Autowired
  private CheckService checkService;

  @Autowired
  private CommentService commentService;

  @Define
  public void definition(CommonDefinitionBuilder builder) {
    builder.id("vendor.checker.check-iban.app")
        .name("application.vendor.checker.check-iban.name")
        .description("application.vendor.checker.check-iban.desc")
        .category(Categories.VENDOR)
        .icon(SilkIconPack.XHTML_VALID)
        .parameter().id("nip_regon").name("vendor.checker.param.nip.name")
        .description("vendor.checker.param.nip.desc").type(Types.STRING_ARRAY)
        .create()
        .parameter().id("iban").name("vendor.checker.param.iban.name")
        .description("vendor.checker.param.iban.desc").type(Types.STRING_ARRAY)
        .create()
        .parameter().id("date").name("vendor.checker.param.date.name")
        .description("vendor.checker.param.date.desc").type(Types.DATE_ARRAY)
        .optional().create()
        .parameter().id("status").name("vendor.checker.param.status.name")
        .description("vendor.checker.param.status.desc").type(Types.VARIABLE)
        .optional().create()
        .parameter().id("comment").name("vendor.checker.param.comment.name")
        .description("vendor.checker.param.comment.desc").type(Types.BOOLEAN)
        .defaultValue(false).create()
        .parameter().id("addRequestId")
        .name("vendor.checker.param.addRequestId.name")
        .description("vendor.checker.param.addRequestId.desc")
        .type(Types.BOOLEAN)
        .defaultValue(false).create()
        .parameter().id("requestId")
        .name("vendor.checker.param.requestId.name")
        .description("vendor.checker.param.requestId.desc")
        .type(Types.VARIABLE)
        .optional().create();
  }

  /**
   * Entry point when the code runs as an application step. It differs from set only in getting an
   * ApplicationContext.
   */
  public void execute(@Param("nip_regon") String[] nips, @Param("iban") String[] ibans, @Param("date") LocalDate[] date,
      @Param("status") Variable statusVar, @Param("comment") Boolean isOnComment,
      @Param("addRequestId") Boolean addRequestId,
      @Param("requestId") Variable requestId,
      ApplicationContext context,
      Translator translator, UserInfo userInfo) {
    valid(nips, ibans, date, statusVar, isOnComment, addRequestId, requestId, context, translator, userInfo);
  }

  /**
   * Entry point used by the variable setter. It runs the same logic with an AcceptanceContext.
   */
  public void set(@Param("nip_regon") String[] nips, @Param("iban") String[] ibans,
      @Param("date") LocalDate[] date,
      @Param("status") Variable statusVar,
      @Param("comment") Boolean isOnComment,
      @Param("addRequestId") Boolean addRequestId,
      @Param("requestId") Variable requestId,
      AcceptanceContext context, Translator translator, UserInfo userInfo) {
    valid(nips, ibans, date, statusVar, isOnComment, addRequestId, requestId, context, translator, userInfo);
  }

  private void valid(String[] nips, String[] ibans, LocalDate[] dates, Variable statusVar,
      Boolean isOnComment, Boolean addRequestId,
      Variable requestId, WorkflowContext context, Translator translator, UserInfo userInfo) {
    LocalDate[] dateParam;
    // With no dates given, Builder receives a one-element array holding the current date.
    if (dates == null) {
      dateParam = new LocalDate[]{DateTime.now().toLocalDate()};
    } else {
      dateParam = dates;
    }
    List<ParamData> paramsInput = Builder.buildParamDatas(nips, ibans, dateParam);
    StringBuilder statusMsg = new StringBuilder();
    StringBuilder requestIdMsg = new StringBuilder();
    StringBuilder commentMsg = new StringBuilder();
    // firstLoop decides whether a separator goes before the next item. Both the success branch and
    // the failure branch clear it, so every item takes exactly one slot. For example, three items
    // where the second fails give "A;ERR;C".
    Boolean firstLoop = true;
    for (ParamData paramData : paramsInput) {
      try {
        // The check gets the current process id. A connection failure arrives as
        // ExecutionException and is handled per item.
        CheckDto checkDto = Builder
            .buildCheckDto(paramData, checkService.check(paramData, context.getProcessId()));
        if (!firstLoop) {
          statusMsg.append(";");
          commentMsg.append("<br>");
          requestIdMsg.append(";");
        } else {
          firstLoop = false;
        }
        statusMsg.append(checkDto.getMessage());

        // For a successful check, the comment line is a translated template filled with the
        // comment value and the account number. An unsuccessful check keeps its raw message.
        if (isOnComment) {
          String msg = checkDto.getMessage();
          if (checkDto.getSuccess()) {
            msg = translator
                .getMessage(checkDto.getCommentKey(),
                    checkDto.getCommentValue(), paramData.getNrb());
            // A request id is added to the comment only for successful checks, and only when
            // addRequestId is set.
            if (addRequestId) {
              msg += (" " + translator
                  .getMessage("comment.requestID", checkDto.getReuestId()));
            }
          }
          commentMsg.append(msg);
        }
        // Separators build up even when requestId is null. setVariableValue ignores a null
        // variable, so that text is discarded.
        if (requestId != null) {
          requestIdMsg.append(checkDto.getReuestId());
        }
      } catch (ExecutionException e) {
        if (!firstLoop) {
          statusMsg.append(";");
          commentMsg.append("<br>");
          requestIdMsg.append(";");
        } else {
          firstLoop = false;
        }
        // The empty entry keeps request ids lined up with inputs. For example, a failed second
        // item gives "R1;;R3".
        requestIdMsg.append("");
        // Comment and status get the same connection error text, with the configured server host
        // filled in.
        commentMsg.append(translator
            .getMessage("error.connection",
                SystemProperties.getString(SystemParametersKey.SERWER_HOST.getName())));
        statusMsg.append(translator
            .getMessage("error.connection", SystemProperties
                .getString(SystemParametersKey.SERWER_HOST.getName())));
      }
    }
    setVariableValue(statusVar, statusMsg.toString());
    setVariableValue(requestId, requestIdMsg.toString());
    // The comment author is null when no UserInfo is supplied.
    if (isOnComment) {
      setComment(commentMsg.toString(), context, userInfo != null ? userInfo.getUserName() : null);
    }

  }

  /**
   * An array variable gets the joined string split back on ";", so "OK;ERR" becomes ["OK", "ERR"].
   * String.split drops trailing empty entries, so "R1;;" gives a single element. A scalar variable
   * gets the whole joined string.
   */
  private void setVariableValue(Variable variable, String message) {
    if (variable != null) {
      if (variable.isArray()) {
        variable.setValue(message.split(";"));
      } else {
        variable.setValue(message);
      }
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
