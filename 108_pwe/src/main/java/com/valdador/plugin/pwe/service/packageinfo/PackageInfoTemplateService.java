/*
 * Keeps one editable template for package notes. get returns the first stored template as a DTO,
 * or a built-in default when none is stored. set overwrites that same first template or creates
 * it, so repeated saves keep editing one row.
 */
package com.valdador.plugin.pwe.service.packageinfo;

import com.valdador.plugin.pwe.dao.packageinfo.PackageInfoTemplateDao;
import com.valdador.plugin.pwe.model.packageinfo.PackageInfoTemplate;
import com.valdador.plugin.pwe.web.support.dto.packageinfo.PackageInfoTemplateDto;
import com.valdador.plugin.pwe.web.support.dto.packageinfo.builder.PackageInfoTemplateDtoBuilder;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PackageInfoTemplateService {

	private static final String DEFAULT_CONTENT = "Osoba wprowadzająca: \nNumer zmiany: \nTyp: \nOpis: ";

    @Autowired
    private PackageInfoTemplateDao packageInfoTemplateDao;

    @Autowired
    private PackageInfoTemplateDtoBuilder packageInfoTemplateDtoBuilder;

    /**
     * orElse takes a value, so buildDefault runs on every call, even when a stored template is
     * returned.
     */
    public PackageInfoTemplateDto get() {
		return getTemplate() //
			.map(packageInfoTemplateDtoBuilder::build) //
			.orElse(buildDefault());
    }

	/**
	 * If several templates are stored, only the first one the DAO returns is read or written.
	 */
	private Optional<PackageInfoTemplate> getTemplate() {
		return packageInfoTemplateDao.getAll().stream() //
			.findFirst();
	}

	/**
	 * The default holds four labelled lines with empty values and turns validation on.
	 */
	private static PackageInfoTemplateDto buildDefault() {
		PackageInfoTemplateDto dto = new PackageInfoTemplateDto();
		dto.setContent(DEFAULT_CONTENT);
		dto.setValidate(true);
		return dto;
	}

    public boolean set(PackageInfoTemplateDto dto) {
		Optional<PackageInfoTemplate> templateOpt = getTemplate();
		if (templateOpt.isPresent()) {
			PackageInfoTemplate packageInfoTemplate = templateOpt.get();
			packageInfoTemplate.setContent(dto.getContent());
			packageInfoTemplate.setValidate(dto.getValidate());
			packageInfoTemplateDao.update(packageInfoTemplate);
			return true;
		}
		PackageInfoTemplate packageInfoTemplate = packageInfoTemplateDtoBuilder.extract(dto);
        Long id = (Long)packageInfoTemplateDao.save(packageInfoTemplate);
        return id != null;
    }

}
