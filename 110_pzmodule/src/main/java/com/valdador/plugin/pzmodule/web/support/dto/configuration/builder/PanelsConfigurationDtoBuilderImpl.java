/*
 * Builds the panel-settings DTO from its entity. Blank button labels are filled with translated
 * default messages. The not-attached filters type is normalized through the FiltersType enum,
 * while the attached filters type is copied unchanged. When the entity is null, only the
 * not-attached filters type is set (to the panel type's name), and every other DTO field keeps its
 * default.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.DocumentFilterDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.PanelsConfigurationDto;
import com.valdador.plugin.pzmodule.api.enumeration.FiltersType;
import com.valdador.plugin.pzmodule.model.configuration.PanelsConfiguration;
import com.valdador.plugin.pzmodule.translation.Translator;

import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PanelsConfigurationDtoBuilderImpl implements PanelsConfigurationDtoBuilder {

	/**
	 * These are message keys for the translator, not display text. They are only used when the
	 * entity's own label is blank.
	 */
	private static final String DEFAULT_ATTACH_BUTTON_TEXT = "pzmodule.program.panel.button.attach";
	private static final String DEFAULT_DETACH_BUTTON_TEXT = "pzmodule.program.panel.button.detach";
	private static final String DEFAULT_DETACH_ALL_BUTTON_TEXT = "pzmodule.program.panel.button.detachall";
	private static final String DEFAULT_SAVE_BUTTON_TEXT = "pzmodule.program.panel.button.save";
	private static final String DEFAULT_CLOSE_BUTTON_TEXT = "pzmodule.program.panel.button.close";

	@Autowired
	private DocumentFilterDtoBuilder documentFilterDtoBuilder;

	@Autowired
	private Translator translator;

	@Override
	public PanelsConfigurationDto build(PanelsConfiguration entity) {
		PanelsConfigurationDto dto = new PanelsConfigurationDto();

		if (entity != null) {
			dto.setNotAttachedPageSize(entity.getNotAttachedPageSize());
			dto.setNotAttachedPagingDisabled(entity.getNotAttachedPagingDisabled());
			dto.setNotAttachedTitle(entity.getNotAttachedTitle());
			// This goes through an enum lookup, unlike the attached filters type two lines below,
			// which is copied raw from the entity.
			dto.setNotAttachedFiltersType(buildNotAttachedFiltersType(entity));
			dto.setAttachedTitle(entity.getAttachedTitle());
			dto.setAttachedFiltersType(entity.getAttachedFiltersType());
			dto.setRightVisible(entity.getRightVisible());
			dto.setRightTitle(entity.getRightTitle());

			dto.setAttachButtonText(buildAttachButtonText(entity));
			dto.setDetachButtonText(buildDetachButtonText(entity));
			dto.setDetachAllButtonText(buildDetachAllButtonText(entity));
			dto.setSaveButtonText(buildSaveButtonText(entity));
			dto.setCloseButtonText(buildCloseButtonText(entity));

			// BooleanUtils.isTrue maps both null and false to false, so these two flags are never
			// null on the DTO.
			dto.setSelectionButtonsInMenu(BooleanUtils.isTrue(entity.getSelectionButtonsInMenu()));
			dto.setToggleGroupsButtonEnabled(BooleanUtils.isTrue(entity.getToggleGroupsButtonEnabled()));

			dto.setDocumentFilters(buildDocumentFilters(entity));
		} else {
			// With no entity, the panel filters type is still set so the not-attached filters type
			// is never left empty. Titles, button texts and filters stay at DTO defaults.
			dto.setNotAttachedFiltersType(FiltersType.PANEL.getName());
		}

		return dto;
	}

	private String buildNotAttachedFiltersType(PanelsConfiguration entity) {
		return buildFiltersType(entity.getNotAttachedFiltersType());
	}

	/**
	 * Looks the stored name up in FiltersType and returns that constant's own name, so the DTO
	 * carries the enum's spelling rather than the raw stored string.
	 */
	private String buildFiltersType(String name) {
		return FiltersType.getByName(name).getName();
	}

	private String buildAttachButtonText(PanelsConfiguration entity) {
		return buildButtonText(entity.getAttachButtonText(), DEFAULT_ATTACH_BUTTON_TEXT);
	}

	private String buildDetachButtonText(PanelsConfiguration entity) {
		return buildButtonText(entity.getDetachButtonText(), DEFAULT_DETACH_BUTTON_TEXT);
	}

	private String buildDetachAllButtonText(PanelsConfiguration entity) {
		return buildButtonText(entity.getDetachAllButtonText(), DEFAULT_DETACH_ALL_BUTTON_TEXT);
	}

	private String buildSaveButtonText(PanelsConfiguration entity) {
		return buildButtonText(entity.getSaveButtonText(), DEFAULT_SAVE_BUTTON_TEXT);
	}

	private String buildCloseButtonText(PanelsConfiguration entity) {
		return buildButtonText(entity.getCloseButtonText(), DEFAULT_CLOSE_BUTTON_TEXT);
	}

	/**
	 * Java evaluates arguments first, so the translator is called for every button label even when
	 * the entity supplies its own non-blank text. That text then wins.
	 */
	private String buildButtonText(String text, String defaultText) {
		return StringUtils.defaultIfBlank(text, buildDefaultButtonText(defaultText));
	}

	private String buildDefaultButtonText(String defaultText) {
		return translator.translateMessage(defaultText);
	}

	private List<DocumentFilterDto> buildDocumentFilters(PanelsConfiguration entity) {
		return documentFilterDtoBuilder.build(entity.getDocumentFilters());
	}

}
