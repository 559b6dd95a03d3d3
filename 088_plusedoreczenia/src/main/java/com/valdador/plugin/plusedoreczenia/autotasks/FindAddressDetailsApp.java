/*
 * Runs an address lookup as a workflow application step and copies chosen parts of the result into
 * process variables. execute first loads the connection settings through ConfigurationService,
 * then makes a single getAddressDetails call on EDeliveryService. It then walks the
 * variable-to-key map, resolving each key with AddressDetailsKeysImpl and writing the extracted
 * value into its variable. The @Define method declares the inputs that execute receives, and any
 * failure along the way reaches the workflow as an AcceptanceException.
 */
package com.valdador.plugin.plusedoreczenia.autotasks;

import com.valdador.plugin.plusedoreczenia.AddressDetailsKeysImpl;
import com.valdador.plugin.plusedoreczenia.Categories;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.SearchResponse;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.service.ConfigurationService;
import com.valdador.plugin.plusedoreczenia.service.EDeliveryService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@Application
@ComponentsFormScript("dist/plusedoreczenia/autotasks/FindAddressDetailsApp/pwe_dynamic_form.js")
public class FindAddressDetailsApp {

	@Autowired
	private ConfigurationService configService;
	@Autowired
	private EDeliveryService eDeliveryService;
	
	@Define
	public void action(ApplicationDefinitionBuilder builder) {
		// The @PairedParam on execute names the variableToSet and valueToSet ids declared here, so
		// these ids and the execute signature have to change together.
		builder.id("plusedoreczenia.autotasks.FindAddressDetailsApp")
			   .name("plusedoreczenia.autotasks.FindAddressDetailsApp.name")
			   .description("plusedoreczenia.autotasks.FindAddressDetailsApp.desc")
			   .icon(DivanteIcon.SEARCH)
			   .category(Categories.PLUS_E_DORECZENIA)
			   .parameter()
				     .id("pcmConfigId")
				     .name("plusedoreczenia.autotasks.FindAddressDetailsApp.param.pcmConfigId.name")
				     .description("plusedoreczenia.autotasks.FindAddressDetailsApp.param.pcmConfigId.desc")
				     .type(Types.STRING)
				.create()
			   .parameter()
				     .id("searchedAddress")
				     .name("plusedoreczenia.autotasks.FindAddressDetailsApp.param.searchedAddress.name")
				     .description("plusedoreczenia.autotasks.FindAddressDetailsApp.param.searchedAddress.desc")
				     .type(Types.STRING)
				.create()
			   .parameter()
				     .id("variableToSet")
				     .name("plusedoreczenia.autotasks.FindAddressDetailsApp.param.variableToSet.name")
				     .description("plusedoreczenia.autotasks.FindAddressDetailsApp.param.variableToSet.desc")
				     .type(Types.VARIABLE_ARRAY)
				.create()
			   .parameter()
				     .id("valueToSet")
				     .name("plusedoreczenia.autotasks.FindAddressDetailsApp.param.valueToSet.name")
				     .description("plusedoreczenia.autotasks.FindAddressDetailsApp.param.valueToSet.desc")
				     .type(Types.STRING_ARRAY)
				.create();
	}
	
	public void execute(@Param String pcmConfigId, @Param String searchedAddress, 
			@PairedParam(key="variableToSet", value="valueToSet") Map<Variable, String> variableToAddressKeyMap) throws AcceptanceException {
		try {
			var edorConfig = configService.readConfigurationFromPCM(pcmConfigId);
	
			SearchResponse searchResponse = eDeliveryService.getAddressDetails(edorConfig, searchedAddress);
			
			// Entries are handled one at a time with no rollback, so if a later entry throws,
			// variables assigned earlier keep their new values.
			for (var variableAddressKeyEntry : variableToAddressKeyMap.entrySet()) {
				var variable = variableAddressKeyEntry.getKey();
				var addressKey = variableAddressKeyEntry.getValue();
									
				var addressDetailsKey = AddressDetailsKeysImpl.getByKey(addressKey);
				// An unrecognised key only logs a warning and leaves that variable untouched, so a
				// misspelt key does not fail the step.
				if (addressDetailsKey != null) {
					var value = addressDetailsKey.getValue(searchResponse);
					if (value != null) {
						// The value is turned into its string form and then passed through the
						// target variable type's own convert before it is stored.
						variable.setValue(variable.getType().convert(value.toString()));
					} else {
						// A known key that has no value in the response clears the variable
						// instead of keeping its old content.
						variable.setValue(null);
					}
				} else {
					log.warn("Unknown AddressDetailsKey: '{}' for variable: '{}'", addressKey, variable.getName());
				}
			}
		} catch (Exception e) {
			// Any exception, including lookup and conversion failures, is rethrown as
			// AcceptanceException carrying the original message and cause.
			throw new AcceptanceException(e.getMessage(), e);
		}
	}
	
}
