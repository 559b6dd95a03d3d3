/*
 * Registers one shared set of workflow-application parameters on a builder, so that callers
 * declare them the same way. The single static method chains the parameter definitions. Each
 * definition starts with parameter() and ends with create(), and carries message keys for its name
 * and description plus a type from Types. The class cannot be instantiated.
 */
package com.valdador.plugin.plusenadawca.enadawca.utils;

import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;

public class ParameterCommons {

	/**
	 * Appends eight parameters in a fixed order and returns nothing, since the builder itself is
	 * mutated. Only bufferId is marked optional.
	 */
	public static void addGeneralParameters(final ApplicationDefinitionBuilder builder) {
		
		// Each create() result feeds straight into the next parameter(). The value and function
		// pairs use array types: for example, valueParameter is a STRING_ARRAY and valueVariable
		// is a VARIABLE_ARRAY.
		builder.parameter().id("configId")
				.name("plusenadawca.enadawca.general.param.configId.name")
				.description("plusenadawca.enadawca.general.param.configId.desc").type((Type) Types.STRING).create()
				.parameter().id("resultShipmentNumber")
				.name("plusenadawca.enadawca.general.param.resultShipmentNumber.name")
				.description("plusenadawca.enadawca.general.param.resultShipmentNumber.desc")
				.type((Type) Types.VARIABLE).create().parameter().id("resultGuidNumber")
				.name("plusenadawca.enadawca.general.param.resultGuidNumber.name")
				.description("plusenadawca.enadawca.general.param.resultGuidNumber.desc")
				.type((Type) Types.VARIABLE).create().parameter().id("bufferId")
				.name("plusenadawca.enadawca.general.param.bufferId.name")
				.description("plusenadawca.enadawca.general.param.bufferId.desc")
				.type((Type) Types.INTEGER).optional().create()
				
				.parameter().id("valueParameter")
				.name("plusenadawca.enadawca.autotasks.valueParameter.name")
				.description("plusenadawca.enadawca.autotasks.valueParameter.desc")
				.type((Type) Types.STRING_ARRAY).create()				
				.parameter().id("valueVariable")
				.name("plusenadawca.enadawca.autotasks.valueVariable.name")
				.description("plusenadawca.enadawca.autotasks.valueVariable.desc")
				.type((Type) Types.VARIABLE_ARRAY).create()
				
				.parameter().id("functionParameter")
				.name("plusenadawca.enadawca.autotasks.functionParameter.name")
				.description("plusenadawca.enadawca.autotasks.functionParameter.desc")
				.type((Type) Types.STRING_ARRAY).create()				
				.parameter().id("functionCall")
				.name("plusenadawca.enadawca.autotasks.functionCall.name")
				.description("plusenadawca.enadawca.autotasks.functionCall.desc")
				.type((Type) Types.FUNCTION_ARRAY).create();
	}

	/**
	 * Private, so the class is used only through its static method.
	 */
	private ParameterCommons() {
	}

}
