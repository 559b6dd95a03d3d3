/*
 * Turns template file resources into TemplateDto objects, using each resource's filename as the id
 * and looking up a display name in the given translation properties. The list overload sends the
 * resources one by one through the single-resource overload and keeps their order.
 */
package com.valdador.plugin.pwe.web.support.dto.template.builder;

import com.valdador.plugin.pwe.web.support.dto.template.TemplateDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

@Component
public class TemplateDtoBuilder {

	/**
	 * Appended to a template id to form its translation key.
	 */
	public static final String NAME_POSTFIX = ".name";

	public List<TemplateDto> build(List<Resource> resources,
			Properties translationProperties) {
		final List<TemplateDto> dtos = new ArrayList<TemplateDto>();
		// A null or empty resource list gives an empty result list.
		if (CollectionUtils.isNotEmpty(resources)) {
			for (final Resource resource : resources) {
				dtos.add(build(resource, translationProperties));
			}
		}
		return dtos;
	}

	public TemplateDto build(Resource resource, Properties translationProperties) {
		final String id = resource.getFilename();
		final TemplateDto dto = new TemplateDto();

		dto.setId(id);
		dto.setName(buildName(id, translationProperties));
		dto.setDescription(buildDescription(id, translationProperties));

		return dto;
	}

	private String buildName(String id, Properties translationProperties) {
		return buildFromTranslationProperties(id, NAME_POSTFIX,
				translationProperties);
	}

	private String buildDescription(String id, Properties translationProperties) {
		return buildFromTranslationProperties(id, NAME_POSTFIX,
				translationProperties);
	}

	private String buildFromTranslationProperties(String id, String postfix,
			Properties translationProperties) {
		// The key is the id plus the postfix, so 'report.html' is looked up as 'report.html.name';
		// when the properties hold no such key, the id itself is returned.
		return translationProperties.getProperty(
				StringUtils.join(new String[] { id, postfix }), id);
	}
}
