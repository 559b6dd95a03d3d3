/*
 * Assembles XpdlOpenDto responses for opening an XPDL package. The buildSuccess overloads are
 * layered: each richer one calls the next simpler one and adds its own fields. As a result, every
 * success response has its flag set to true and the XPDL JSON stored as text before anything else.
 * The three list arguments are serialized through injected JsonConverter beans chosen by qualifier
 * name. buildError sets only the failure flag and leaves every other field unset.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.json.JsonConverter;
import com.valdador.plugin.pwe.util.FormPreviewProcessDataSets;
import com.valdador.plugin.pwe.util.ProcessGlobalSettings;
import com.valdador.plugin.pwe.web.support.dto.xpdl.XpdlOpenDto;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class XpdlOpenDtoBuilder {

	/**
	 * The qualifier picks the converter bean by name among the JsonConverter beans. This one
	 * handles process specifications.
	 */
	@SuppressWarnings("unchecked")
	@Autowired
	@Qualifier("processSpecificationJsonConverter")
	private JsonConverter<ProcessSpecification> processSpecificationJsonConverter;

	/**
	 * Converter bean for form preview data sets, selected by name.
	 */
	@SuppressWarnings("unchecked")
	@Autowired
	@Qualifier("formPreviewProcessDataSetJsonConverter")
	private JsonConverter<FormPreviewProcessDataSets> formPreviewProcessDataSetJsonConverter;

	/**
	 * Converter bean for process global settings, selected by name.
	 */
	@SuppressWarnings("unchecked")
	@Autowired
	@Qualifier("processGlobalSettingsJsonConverter")
	private JsonConverter<ProcessGlobalSettings> processGlobalSettingsJsonConverter;

	public XpdlOpenDto buildSuccess(JSONObject xpdl) {
		XpdlOpenDto dto = new XpdlOpenDto();
		dto.setSuccess(true);
		// The JSON object is stored as its string form, not as an object.
		dto.setXpdl(xpdl.toString());
		return dto;
	}
	
	/**
	 * The translations string is stored as given, with no parsing.
	 */
	public XpdlOpenDto buildSuccess(JSONObject xpdl, String xpdlTranslations) {
		XpdlOpenDto dto = buildSuccess(xpdl);
		dto.setXpdlTranslations(xpdlTranslations);
		return dto;
	}

	public XpdlOpenDto buildSuccess(JSONObject xpdl, JSONArray formTemplates,
									List<ProcessSpecification> processSpecifications,
									List<FormPreviewProcessDataSets> formPreviewProcessDataSets,
									List<ProcessGlobalSettings> processGlobalSettings,
									String xpdlTranslations,
									boolean additionalsMissing) {
		XpdlOpenDto dto = buildSuccess(xpdl, xpdlTranslations);
		// formTemplates must not be null, because toString is called on it directly.
		dto.setFormTemplates(formTemplates.toString());
		dto.setProcessSpecifications(processSpecificationJsonConverter.convertFromList(processSpecifications));
		dto.setFormPreviewProcessDataSets(formPreviewProcessDataSetJsonConverter.convertFromList(formPreviewProcessDataSets));
		dto.setProcessGlobalSettings(processGlobalSettingsJsonConverter.convertFromList(processGlobalSettings));
		dto.setAdditionalsMissing(additionalsMissing);
		return dto;
	}

	public XpdlOpenDto buildSuccess(JSONObject xpdl, JSONArray formTemplates,
			List<ProcessSpecification> processSpecifications, List<FormPreviewProcessDataSets> formPreviewProcessDataSets,
			List<ProcessGlobalSettings> processGlobalSettings, String xpdlTranslations, boolean additionalsMissing,
			String systemXpdlVersion) {
		// Reuses the full overload, then adds only the system XPDL version.
		XpdlOpenDto dto = buildSuccess(xpdl, formTemplates,
									   processSpecifications, formPreviewProcessDataSets, processGlobalSettings,
									   xpdlTranslations, additionalsMissing);
		dto.setSystemXpdlVersion(systemXpdlVersion);
		return dto;
	}

	public XpdlOpenDto buildError() {
		XpdlOpenDto dto = new XpdlOpenDto();
		dto.setSuccess(false);
		return dto;
	}
}
