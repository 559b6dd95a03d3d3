package com.valdador.plugin.pwe.service.jscode;

import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.util.JsCodeType;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.web.support.dto.jscode.JsCodeOptionsDto;
import com.valdador.plugin.pwe.web.support.form.JsCodeForm;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
public class JsCodeTemplateServiceImpl implements JsCodeTemplateService {

	/**
	 * Uses the platform line separator, so generated stubs get the host's line endings.
	 */
	private static final String ENTER = System.getProperty("line.separator");
	private static final String TAB = "	";
	public static final String TODO_TEXT = "// TODO";
	
	private static final String TEMPLATE_LOCATION_PREFIX = "/templates/js/";
	
	/**
	 * Placeholders expected in template text; StringUtils.replace substitutes every occurrence,
	 * not just the first.
	 */
	private static final String FUNCTION_NAME_TAG="@BPMN_JS_FUNCTION_NAME_TAG@";
	private static final String PARAMETERS_TAG="@BPMN_JS_FUNCTION_PARAMS_TAG@";
	
	@Autowired
	private PluginService pluginService;

	@Override
	public String generateEmptySourceCode(JsCodeForm jsCodeForm) {
		StringBuilder sourceCode = new StringBuilder();
		sourceCode.append("function ");
		sourceCode.append(jsCodeForm.getFunctionName());
		sourceCode.append("(");
		sourceCode.append(appendParameters(jsCodeForm));
		sourceCode.append(")");
		sourceCode.append(" {");
		sourceCode.append(ENTER);
		sourceCode.append(TAB);
		sourceCode.append(TODO_TEXT);
		sourceCode.append(ENTER);
		sourceCode.append("}");
		return sourceCode.toString();
	}

	/**
	 * Returns an empty string when options or the parameter list is null or empty, giving
	 * "name()". Otherwise the list is padded with spaces: parameters [a, b] give " a, b ", so the
	 * header reads "function f( a, b ) {".
	 */
	private String appendParameters(JsCodeForm jsCodeForm) {
		StringBuilder parameters = new StringBuilder();
		if(jsCodeForm.getOptions()!=null) {
			if(CollectionUtils.isNotEmpty(jsCodeForm.getOptions().getParameters())) {
				parameters.append(" ");
				parameters.append(StringUtils.join(jsCodeForm.getOptions().getParameters(),", "));
				parameters.append(" ");
			}
		}
		return parameters.toString();
	}

	@Override
	public String generateSourceCode(JsCodeForm jsCodeForm) {
		JsCodeType jsCodeType = JsCodeType.getByName(jsCodeForm.getSourceCodeType());
		String location = buildTemplateLocation(jsCodeType,jsCodeForm.getTemplateId());
		String sourceCode =getSourceCode(location);
		return fillSourceCode(jsCodeForm,sourceCode);
	}

	/**
	 * For example, sub-type "x", language "en" and template id "t1" give "/templates/js/x/en/t1".
	 */
	private String buildTemplateLocation(JsCodeType jsCodeType, String templateId) {
		StringBuilder location = new StringBuilder();
		location.append(TEMPLATE_LOCATION_PREFIX);
		location.append(jsCodeType.getSubType());
		location.append("/");
		location.append(PweUtils.getLanguage());
		location.append("/");
		location.append(templateId);
		return location.toString();
	}
	
	private String getSourceCode(String location) {
		Resource resource = pluginService.getResource(location);
		return PweUtils.readResourceAsString(resource);
	}

	private String fillSourceCode(JsCodeForm jsCodeForm, String sourceCode) {
		String filledSourceCode = new String(sourceCode);
		filledSourceCode = setFunctionName(jsCodeForm.getFunctionName(),filledSourceCode);
		filledSourceCode = setParameters(jsCodeForm.getOptions(),filledSourceCode);
		return filledSourceCode;
	}
	
	private String setFunctionName(String functionName, String sourceCode) {
		return StringUtils.replace(sourceCode,FUNCTION_NAME_TAG,functionName);         
	}
	
	/**
	 * With no parameters the tag is replaced by an empty string, so it never remains in the
	 * output. Unlike the stub, no padding spaces are added around the joined list.
	 */
	private String setParameters(JsCodeOptionsDto options, String sourceCode) {
		if(options!=null) {
			if(CollectionUtils.isNotEmpty(options.getParameters())) {
				return StringUtils.replace(sourceCode,PARAMETERS_TAG,StringUtils.join(options.getParameters(),", "));       
			}
		}
		return StringUtils.replace(sourceCode,PARAMETERS_TAG,"");  
	}

}
