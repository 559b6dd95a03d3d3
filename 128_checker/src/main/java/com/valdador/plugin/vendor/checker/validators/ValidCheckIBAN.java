/*
 * Checks each pairing of a tax number, an IBAN and a date through CheckService, then turns the
 * outcomes into field errors, a summary error or a confirmation prompt. The platform reads
 * definition() to register the parameters, then calls validate(). validate() expands scalar or
 * array variables into ParamData rows, queries each row, then walks the results to collect
 * messages and flags. Those flags are passed to setErrors(), which chooses between a confirmation
 * and hard errors. When the comment parameter is set, setComment() stores the outcome text for
 * every row as a process comment.
 */
package com.valdador.plugin.vendor.checker.validators;

import com.valdador.plugin.vendor.checker.actions.categories.Categories;
import com.valdador.plugin.vendor.checker.enums.CheckMessageResponse;
import com.valdador.plugin.vendor.checker.enums.SystemParametersKey;
import com.valdador.plugin.vendor.checker.schemas.CheckDto;
import com.valdador.plugin.vendor.checker.schemas.EntityCheckResponse;
import com.valdador.plugin.vendor.checker.schemas.ParamData;
import com.valdador.plugin.vendor.checker.schemas.ResponseData;
import com.valdador.plugin.vendor.checker.services.CheckService;
import com.valdador.plugin.vendor.checker.utils.Builder;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.validator.ValidationContext;
import com.valdador.pwfl.workflow.form.validator.ValidatorDefinitionBuilder;
import com.valdador.pwfl.workflow.form.validator.annotation.Validator;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Validator
@ComponentsFormScript("scripts/dpwe/check-iban-valid-form.js")
public class ValidCheckIBAN {
	private static final Logger log = LoggerFactory.getLogger(ValidCheckIBAN.class);

	/**
	 * Runs the online check for one ParamData; an ExecutionException from it is treated as a
	 * connection failure rather than a failed check.
	 */
	@Autowired
	private CheckService checkService;

	/**
	 * Used only by setComment(), when the comment parameter is true.
	 */
	@Autowired
	private CommentService commentService;

	@Define
	public void definition(ValidatorDefinitionBuilder builder) {
		 // Only nip_regon and iban are required; when date is absent, validate() uses today's
		 // date. The defaults show confirmations (confirm and confirm-error are true) and write
		 // neither a comment nor a request id.
		 builder.id("vendor.checker.check-iban.validator")
		 .name("validator.vendor.checker.check-iban.name")
		 .description("validator.vendor.checker.check-iban.desc")
		 .category(Categories.VENDOR)
		 .icon(SilkIconPack.XHTML_VALID)
		 .parameter()
			 .id("nip_regon")
			 .name("vendor.checker.param.nip.name")
			 .description("vendor.checker.param.nip.desc")
			 .type(Types.VARIABLE)
		 .create()
		 .parameter()
		 .id("iban")
		 .name("vendor.checker.param.iban.name")
		 .description("vendor.checker.param.iban.desc")
		 .type(Types.VARIABLE)
		 .create()
		 .parameter()
		 .id("date")
		 .name("vendor.checker.param.date.name")
		 .description("vendor.checker.param.date.desc")
		 .type(Types.VARIABLE)
		 .optional()
		 .create()
		 .parameter()
		 .id("comment")
		 .name("vendor.checker.param.comment.name")
		 .description("vendor.checker.param.comment.desc")
		 .type(Types.BOOLEAN)
		 .defaultValue(false)
		 .create()
		 .parameter()
		 .id("addRequestId")
		 .name("vendor.checker.param.addRequestId.name")
		 .description("vendor.checker.param.addRequestId.desc")
		 .type(Types.BOOLEAN)
		 .defaultValue(false)
		 .create()
		 .parameter()
		 .id("confirm")
		 .name("vendor.checker.param.confirm.name")
		 .description("vendor.checker.param.confirm.desc")
		 .type(Types.BOOLEAN)
		 .defaultValue(true)
		 .create()
		 .parameter()
		 .id("confirm-error")
		 .name("vendor.checker.param.confirm-error.name")
		 .description("vendor.checker.param.confirm-error.desc")
		 .type(Types.BOOLEAN)
		 .defaultValue(true)
		 .create();	
	}

	public void validate(@Param("nip_regon") Variable nipRegon, @Param("iban") Variable iban, @Param("date") Variable date,
			@Param("confirm") Boolean isConfirm, @Param("comment") Boolean isComment, @Param("confirm-error") Boolean isConfirmError,
			@Param("addRequestId") Boolean addRequestId,
			ValidationErrors errors, Translator translator, ValidationContext context, UserInfo userInfo) {
		try {
			// Scalar variables are wrapped into one-element arrays so both shapes are built alike;
			// the casts expect array values to be String[] and LocalDate[].
			String[] nipsRegons = nipRegon.isArray() ? (String[]) nipRegon.getValue() : new String[]{(String) nipRegon.getValue()};
			String[] ibans = iban.isArray() ? (String[]) iban.getValue() : new String[]{(String) iban.getValue()};
			// Default when no date variable is bound, e.g. a single NIP and IBAN are checked for
			// the current day.
			LocalDate[] dates = {DateTime.now().toLocalDate()};
			if (date != null) {
				dates = date.isArray() ? (LocalDate[]) date.getValue() : new LocalDate[]{(LocalDate) date.getValue()};
			}			
			// Builder.buildParamDatas decides how the three arrays pair into rows; the row indices
			// below follow the order of this list.
			List<ParamData> paramsInput = Builder.buildParamDatas(nipsRegons, ibans, dates);
			List<CheckDto> listCheckDto = new ArrayList<>();
			// Set once any row fails to connect; it suppresses inline field errors and makes
			// setErrors() show a confirmation.
			Boolean isConnectionError = false;
			for (ParamData paramData : paramsInput) {
				try {
					ResponseData<EntityCheckResponse> resultOnline = checkService.check(paramData, context.getProcessId());
					listCheckDto.add(Builder.buildCheckDto(paramData, resultOnline));
				} catch (ExecutionException ee) {
					// A connection failure still yields a DTO carrying a translated message with
					// the configured server host, so the row still appears in the comment and the
					// summary.
					listCheckDto.add(Builder.buildCheckDto(paramData, translator.getMessage("error.connection", SystemProperties.getString(SystemParametersKey.SERWER_HOST.getName()))));
					isConnectionError = true;
				}
			}
			StringBuilder commentMsg = new StringBuilder();
			StringBuilder globalErrorMgs = new StringBuilder();
			Boolean isGlobalMsg = false;
			Boolean isError = false;
			Boolean noErrors = true;
			Boolean noIBAN = false;
			// tableError maps a 0-based row index to its message and is filled only for
			// array-shaped failing rows.
			Map<Long, String> tableError = new HashMap<>();
			Long row = 0L;
			for (CheckDto checkDto : listCheckDto) {
				String msg = checkDto.getMessage();
				String msgRequestId = "";
				if(row > 0L){
					commentMsg.append("<br>");
				}
				// For a successful row, the raw message is replaced by a translated comment built
				// from the DTO's key, value and IBAN, optionally followed by the request id.
				if (checkDto.getSuccess()) {
					msg = translator.getMessage(checkDto.getCommentKey(), checkDto.getCommentValue(), checkDto.getCommentIban());
					if(addRequestId){
						msgRequestId = " " + translator.getMessage("comment.requestID", checkDto.getReuestId());
					}
				}
				commentMsg.append(msg + msgRequestId);
				// A row fails when the call was unsuccessful or the service answered NO or
				// NO_IBAN. Only an unsuccessful call sets isError, which then stays true for all
				// later rows. noErrors stays true when every failure is NO_IBAN.
				if (!checkDto.getSuccess() ||
					checkDto.getMessage().equalsIgnoreCase(CheckMessageResponse.NO.getMsg()) ||
					checkDto.getMessage().equalsIgnoreCase(CheckMessageResponse.NO_IBAN.getMsg())
					) {
					if(checkDto.getMessage().equalsIgnoreCase(CheckMessageResponse.NO_IBAN.getMsg())){
						noIBAN = true;
					}
					else{
						noErrors = false;
					}
					if(row > 0L){
						globalErrorMgs.append("<br>");
					}
					if (!checkDto.getSuccess()) {
						isError = true;
					}
					// When any input is an array, failures are reported by 1-based row number,
					// e.g. the third row gives valid.error.row with 3. Per-row entries go into
					// tableError only when NIP and IBAN are both arrays and date is absent or also
					// an array; mixed shapes get only the summary line.
					if (iban.isArray() || nipRegon.isArray() || (date != null && date.isArray())) {
						if(iban.isArray() && nipRegon.isArray() && (date == null || date.isArray())){							
							tableError.put(row, translator.getMessage("valid.error.row", row+1) + "\t" + msg);
							globalErrorMgs.append(translator.getMessage("valid.error.row", row+1) + "\t" + msg);
							if(!checkDto.getMessage().equalsIgnoreCase(CheckMessageResponse.NO_IBAN.getMsg())){
								isGlobalMsg = true;
							}
						}
						else{	
							globalErrorMgs.append(translator.getMessage("valid.error.row", row+1) + "\t" + msg);
							if(!checkDto.getMessage().equalsIgnoreCase(CheckMessageResponse.NO_IBAN.getMsg())){
								isGlobalMsg = true;
							}
						}
					} else {						
						// Inline field errors for the single-value case are added only when no
						// connection failed and the confirm flags don't ask for a dialog. An
						// unsuccessful call needs confirm-error false; a NO answer needs confirm
						// false.
						if(!isConnectionError && (!isConfirm || isError) && (!isConfirmError || !isError)){
							errors.add(msg, iban.getId());
							if(date != null){
								errors.add(msg, date.getId());
							}
							errors.add(msg, nipRegon.getId());
						}
						globalErrorMgs.append(msg);
					}
				}
				row++;
			}
			// Any failure other than NO_IBAN goes through setErrors(); if every failure was
			// NO_IBAN, the user is asked to confirm the collected messages.
			if(!noErrors){
				setErrors(nipRegon, iban, date, isConfirm, isConfirmError, errors, translator, isConnectionError, globalErrorMgs, isGlobalMsg, isError,
					tableError);
			}
			else{
				if(noIBAN){
					errors.addConfirmation(globalErrorMgs.toString() + "<br><br>" + translator.getMessage("confirmation.question"), translator.getMessage("confirmation.title"));
				}
			}
			if (isComment) {
				// The user name is null when no UserInfo is supplied.
				setComment(commentMsg.toString(), context, (userInfo != null)?userInfo.getUserName():null);
			}
		} catch (Exception e) {
			// Any other exception is reported as a generic validation error carrying the
			// exception's messages instead of propagating.
			log.error("Validator Error:\t" + context.getError().getMessage(), e);
			errors.add(translator.getMessage("valid.error") + "<br>" + e.getLocalizedMessage() + "<br>"
					+ e.getMessage());

		}
	}

	/**
	 * Picks one outcome in priority order. A connection failure, confirm with no unsuccessful
	 * call, or confirm-error with one each produce the same confirmation dialog. Otherwise, if an
	 * array-shaped row failed with something other than NO_IBAN, per-row field errors and the
	 * summary are added. In the single-value case isGlobalMsg is false, so nothing is added here
	 * beyond the inline errors from validate().
	 */
	private void setErrors(Variable nipRegon, Variable iban, Variable date, Boolean isConfirm, Boolean isConfirmError, ValidationErrors errors, Translator translator,
			Boolean isConnectionError, StringBuilder globalErrorMgs, Boolean isGlobalMsg, Boolean isError, Map<Long, String> tableError) {
		if (isConnectionError) {
			errors.addConfirmation(globalErrorMgs.toString() + "<br><br>" + translator.getMessage("confirmation.question"),
					translator.getMessage("confirmation.title"));
		} 
		else if(isConfirm && !isError){
			errors.addConfirmation(globalErrorMgs.toString() + "<br><br>" + translator.getMessage("confirmation.question"),
					translator.getMessage("confirmation.title"));
		}
		else if(isConfirmError && isError){
			errors.addConfirmation(globalErrorMgs.toString() + "<br><br>" + translator.getMessage("confirmation.question"),
					translator.getMessage("confirmation.title"));
		}		
		else if(isGlobalMsg){
			for(Long index : tableError.keySet()){
				// The stored row index attaches the message to that row of the IBAN, date (when
				// bound) and NIP fields.
				errors.add(tableError.get(index), iban.getId(), index.intValue());
				if(date != null){
					errors.add(tableError.get(index), date.getId(), index.intValue());
				}
				errors.add(tableError.get(index), nipRegon.getId(), index.intValue());
			}
			errors.add(globalErrorMgs.toString());
		}
	}

	private void setComment(String msg, ValidationContext context, String userName) {
		// Builds the comment from the joined row messages, the process context and the user name;
		// the returned id is only logged.
		Long commentId = commentService.createComment(Builder.buildComment(msg, context, userName));
		log.debug("Created comment, id: " + commentId);
	}
}
