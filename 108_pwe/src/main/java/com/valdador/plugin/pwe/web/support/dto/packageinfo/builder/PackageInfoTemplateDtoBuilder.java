/*
 * Maps a package info template's content and validate values between PackageInfoTemplate and
 * PackageInfoTemplateDto. Because build and extract copy the same two fields, extract(build(t))
 * yields a new object holding t's content and validate.
 */
package com.valdador.plugin.pwe.web.support.dto.packageinfo.builder;

import com.valdador.plugin.pwe.model.packageinfo.PackageInfoTemplate;
import com.valdador.plugin.pwe.web.support.dto.packageinfo.PackageInfoTemplateDto;

import org.springframework.stereotype.Component;

@Component
public class PackageInfoTemplateDtoBuilder {

    public PackageInfoTemplateDto build(PackageInfoTemplate packageInfoTemplate) {
        PackageInfoTemplateDto dto = new PackageInfoTemplateDto();
        dto.setContent(packageInfoTemplate.getContent());
        dto.setValidate(packageInfoTemplate.getValidate());
        return dto;
    }

    public PackageInfoTemplate extract(PackageInfoTemplateDto dto) {
        PackageInfoTemplate packageInfoTemplate = new PackageInfoTemplate();
        packageInfoTemplate.setContent(dto.getContent());
        packageInfoTemplate.setValidate(dto.getValidate());
        return packageInfoTemplate;
    }

}
