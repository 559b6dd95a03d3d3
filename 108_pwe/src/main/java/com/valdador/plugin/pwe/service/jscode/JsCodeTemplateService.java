/*
 * Builds JavaScript function source for forms, either as a fixed empty stub or by loading a
 * template resource and replacing its function-name and parameter tags. The template path is made
 * from the code type's subtype, the current language and the template id, then read through the
 * plugin service.
 */
package com.valdador.plugin.pwe.service.jscode;

import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.util.JsCodeType;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.web.support.dto.jscode.JsCodeOptionsDto;
import com.valdador.plugin.pwe.web.support.form.JsCodeForm;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
public class JsCodeTemplateService {

	private static final String ENTER = System.getProperty("line.separator");
	private static final String TAB = "\t";
	public static final String TODO_TEXT = "// TODO";
	
	private static final String TEMPLATE_LOCATION_PREFIX = "/templates/js/";
	private static final String FUNCTION_NAME_TAG = "@BPMN_JS_FUNCTION_NAME_TAG@";
	private static final String PARAMETERS_TAG = "@BPMN_JS_FUNCTION_PARAMS_TAG@";
	
	@Autowired
	private PluginService pluginService;
	
	public String generateEmptySourceCode(JsCodeForm jsCodeForm) {
		StringBuilder sourceCode = new StringBuilder();
		
		sourceCode.append("function ").append(jsCodeForm.getFunctionName())
				.append("(").append(appendParameters(jsCodeForm)).append(")")
				.append(" {").append(ENTER)
				.append(TAB).append(TODO_TEXT).append(ENTER)
				.append("}");
		
		return sourceCode.toString();
	}
	
	private String appendParameters(JsCodeForm jsCodeForm) {
		StringBuilder parameters = new StringBuilder();
		
		// A null options object or an empty parameter list yields an empty string, so no padding
		// spaces are added.
		if (jsCodeForm.getOptions() != null && CollectionUtils.isNotEmpty(jsCodeForm.getOptions().getParameters())) {
			parameters.append(" ")
				.append(StringUtils.join(jsCodeForm.getOptions().getParameters(), ", "))
				.append(" ");
		}
		
		return parameters.toString();
	}

	public String generateSourceCode(JsCodeForm jsCodeForm) {
		JsCodeType jsCodeType = JsCodeType.getByName(jsCodeForm.getSourceCodeType());
		String templateLocation = buildTemplateLocation(jsCodeType, jsCodeForm.getTemplateId());
		String sourceCode = getSourceCode(templateLocation);
		
		return fillSourceCode(jsCodeForm, sourceCode);
	}
	
	private String buildTemplateLocation(JsCodeType jsCodeType, String templateId) {
		StringBuilder templateLocation = new StringBuilder();
		
		// Example: subtype x, language en and template id t.js give /templates/js/x/en/t.js.
		templateLocation.append(TEMPLATE_LOCATION_PREFIX)
			.append(jsCodeType.getSubType())
			.append("/").append(PweUtils.getLanguage())
			.append("/").append(templateId);
		
		return templateLocation.toString();
	}
	
	private String getSourceCode(String templateLocation) {
		Resource resource = pluginService.getResource(templateLocation);

		return PweUtils.readResourceAsString(resource);
	}
	
	private String fillSourceCode(JsCodeForm jsCodeForm, String sourceCode) {
		String filledSourceCode = new String(sourceCode);
		
		// The name tag is filled before the parameter tag, and each step works on the result of
		// the one before.
		filledSourceCode = setFunctionName(jsCodeForm.getFunctionName(), filledSourceCode);
		filledSourceCode = setParameters(jsCodeForm.getOptions(), filledSourceCode);
		
		return filledSourceCode;
	}
	
	private String setFunctionName(String functionName, String sourceCode) {
		// Replaces every occurrence of the tag; commons-lang treats a null function name as a
		// no-op, leaving the tag in place.
		return StringUtils.replace(sourceCode, FUNCTION_NAME_TAG, functionName);
	}
	
	private String setParameters(JsCodeOptionsDto options, String sourceCode) {
		// Unlike the stub, parameters are joined here without padding, so a and b give "a, b";
		// with no parameters the tag is removed.
		if (options != null && CollectionUtils.isNotEmpty(options.getParameters())) {
			return StringUtils.replace(sourceCode, PARAMETERS_TAG, StringUtils.join(options.getParameters(), ", "));
		} else {
			return StringUtils.replace(sourceCode, PARAMETERS_TAG, "");
		}
	}
	
}
