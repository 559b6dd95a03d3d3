/*
 * Registers a workflow form validator whose validate method runs a booking step only when no
 * earlier validation error exists. It copies the activity's non-null variable values, as basic
 * types, into a map and passes that map to BookInOracle.bookByProcessContextMap. It then reads
 * four identifiers back from the same BookInOracle instance and hands them, with the process id,
 * to OracleResponseService.addOracleResponse. Any exception from these steps becomes a validation
 * error carrying the exception message, so the form is rejected instead of failing.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.validators;

import com.valdador.plugin.jasfbgclient.category.Categories;
import com.valdador.plugin.jasfbgclient.costdocuments.booking.BookInOracle;
import com.valdador.plugin.jasfbgclient.costdocuments.setters.OracleResponse;
import com.valdador.plugin.jasfbgclient.costdocuments.setters.OracleResponseService;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.form.validator.ValidatorDefinitionBuilder;
import com.valdador.pwfl.workflow.form.validator.annotation.Validator;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;

import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

@Validator
public class BookingValidator {

	public static Logger log = Logger.getLogger(BookingValidator.class);

	@Define
	public void definition(ValidatorDefinitionBuilder builder) {
		// builder.id sets the validator identifier, and name and description share the same
		// display text; create() closes the chain.
		builder.id("jas-fbg-client.booking-validator").name("Walidacja księgowania JAS-FBG Client").description("Walidacja księgowania JAS-FBG Client")
				.icon(SilkIconPack.APPLICATION_FORM).category(new Category[]{Categories.JASFBG})
				.create();
	}

	public void validate(ActivityContextMap activityContextMap, ValidationErrors validationErrors) {
		// Skipping when errors already exist means the booking is never attempted for a form that
		// is already being rejected.
		if(validationErrors.areEmpty()) {
			try {
				// Entries whose value or basic-type value is null are dropped first, because
				// Collectors.toMap throws on null values; for example, three variables with one
				// null yield a two-entry map.
				Map<String, Object> variables = activityContextMap.getVariables().entrySet().stream()
				        .filter(x -> x.getValue() != null && x.getValue().getValueAsBasicType() != null)
				        .collect(Collectors.toMap(entry -> entry.getKey(),  entry -> entry.getValue().getValueAsBasicType()));
				
				BookInOracle bookInOracle = new BookInOracle();
				bookInOracle.bookByProcessContextMap(variables);
				// These getters are read from the same instance after the booking call, so the
				// values they return come from that call.
				String invoiceOracleNo = bookInOracle.getInvoiceOracleNo();
				String reserveOracleNo = bookInOracle.getReserveOracleNo();
				String formInvoiceOraclId = bookInOracle.getFormInvoiceOraclId();
				String formReserveOraclId = bookInOracle.getFormReserveOraclId();
				
				String processId = activityContextMap.getProcessId();
				OracleResponse oracleResponse = new OracleResponse(processId, invoiceOracleNo, reserveOracleNo, formInvoiceOraclId, formReserveOraclId);
				OracleResponseService.addOracleResponse(oracleResponse);	
			} catch (Exception ex) {
				// The exception is logged at debug level, and its message is appended to the
				// user-facing error, so a null message shows as the text "null".
				log.debug(ex.getMessage(), ex);
				validationErrors.add("Nie powiodło się księgowanie: " + ex.getMessage());
			}
		}
	}
}
