/*
 * Assembles the response for opening an XPDL. A success carries the XPDL JSON as a string. It can
 * also carry form templates and three lists, each serialized by an injected JsonConverter bean. A
 * failure carries only its flag.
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
public class XpdlOpenDtoBuilderImpl implements XpdlOpenDtoBuilder {

	/**
	 * The qualifier names which converter bean is injected into each of these three fields.
	 */
	@Autowired
	@Qualifier("processSpecificationJsonConverter")
	private JsonConverter<ProcessSpecification> processSpecificationJsonConverter;

	@Autowired
	@Qualifier("formPreviewProcessDataSetJsonConverter")
	private JsonConverter<FormPreviewProcessDataSets> formPreviewProcessDataSetJsonConverter;

	@Autowired
	@Qualifier("processGlobalSettingsJsonConverter")
	private JsonConverter<ProcessGlobalSettings> processGlobalSettingsJsonConverter;

	@Override
	public XpdlOpenDto buildSuccess(JSONObject xpdl) {
		XpdlOpenDto dto = new XpdlOpenDto();
		dto.setSuccess(true);
		dto.setXpdl(xpdl.toString());
		return dto;
	}

	@Override
	public XpdlOpenDto buildSuccess(JSONObject xpdl, JSONArray formTemplates,
			List<ProcessSpecification> processSpecifications,
			List<FormPreviewProcessDataSets> formPreviewProcessDataSets,
			List<ProcessGlobalSettings> processGlobalSettings) {
		// Reuses the one-argument form, so the success flag and XPDL text are set before the extra
		// fields.
		XpdlOpenDto dto = buildSuccess(xpdl);
		// The templates array is stored as its JSON text.
		dto.setFormTemplates(formTemplates.toString());
		dto.setProcessSpecifications(processSpecificationJsonConverter.convertFromList(processSpecifications));
		dto.setFormPreviewProcessDataSets(
				formPreviewProcessDataSetJsonConverter.convertFromList(formPreviewProcessDataSets));
		dto.setProcessGlobalSettings(processGlobalSettingsJsonConverter.convertFromList(processGlobalSettings));
		return dto;
	}

	@Override
	public XpdlOpenDto buildError() {
		// An error response sets only success to false; the XPDL and other fields are left unset.
		XpdlOpenDto dto = new XpdlOpenDto();
		dto.setSuccess(false);
		return dto;
	}

}
