/*
 * Builds TemplateDto objects from template resources, using each resource's filename as the id.
 * The name and description are looked up in the translation properties under the id plus a
 * postfix, and the bare id is the fallback. The list form calls the single form once per resource,
 * in input order.
 */
package com.valdador.plugin.pwe.web.support.dto.template.builder;

import com.valdador.plugin.pwe.web.support.dto.template.TemplateDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

@Component
public class TemplateDtoBuilderImpl implements TemplateDtoBuilder {

    public static final String NAME_POSTFIX = ".name";
    public static final String DESCRIPTION_POSTFIX = ".description";

    @Override
    public List<TemplateDto> build(List<Resource> templateResources, Properties translationProperties) {
        List<TemplateDto> dtos = new ArrayList<TemplateDto>();
        // A null or empty resource list gives an empty result list.
        if (CollectionUtils.isNotEmpty(templateResources)) {
            for (Resource resource : templateResources) {
                dtos.add(build(resource, translationProperties));
            }
        }
        return dtos;
    }

    @Override
    public TemplateDto build(Resource templateResource, Properties translationProperties) {
        // The filename serves as the id and as the prefix of both translation keys.
        String id = templateResource.getFilename();
        TemplateDto dto = new TemplateDto();
        dto.setId(id);
        dto.setName(buildName(id, translationProperties));
        dto.setDescription(buildDescription(id, translationProperties));
        return dto;
    }

    private String buildName(String id, Properties translationProperties) {
        return buildFromTranslationProperties(id, NAME_POSTFIX, translationProperties);
    }

    private String buildDescription(String id, Properties translationProperties) {
        return buildFromTranslationProperties(id, DESCRIPTION_POSTFIX, translationProperties);
    }

    private String buildFromTranslationProperties(String id, String postfix, Properties translationProperties) {
        // The key is the id and postfix joined with no separator. For "report.html" and ".name" it
        // looks up "report.html.name", and it returns "report.html" itself when that key is
        // missing.
        return translationProperties.getProperty(StringUtils.join(new String[]{id, postfix}), id);
    }

}
