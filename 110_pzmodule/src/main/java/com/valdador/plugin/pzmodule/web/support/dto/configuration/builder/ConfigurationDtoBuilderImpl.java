/*
 * Converts stored configuration entities into DTOs for the web layer, in either a basic form
 * (identity fields only) or a full form. The full build starts from the basic DTO and hands each
 * nested section to its own injected builder. It works out the decimal separator once and passes
 * it to both column lists. Buttons and toolbar fields are sorted into per-panel lists by their
 * location name. The finished DTO then goes through a supplier, and whatever the supplier returns
 * is what callers get.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.ButtonDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.ExternalJavaScriptFileDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.FilterRelationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.GroupingConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.JavaScriptActionsDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.PanelsConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.PartialAttachmentConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SearchDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SorterDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.ToolbarFieldDto;
import com.valdador.plugin.pzmodule.api.enumeration.ButtonLocation;
import com.valdador.plugin.pzmodule.model.configuration.Button;
import com.valdador.plugin.pzmodule.model.configuration.Column;
import com.valdador.plugin.pzmodule.model.configuration.Configuration;
import com.valdador.plugin.pzmodule.model.configuration.Sorter;
import com.valdador.plugin.pzmodule.model.configuration.ToolbarField;
import com.valdador.plugin.pzmodule.web.support.dto.configuration.supplier.ConfigurationDtoSupplier;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigurationDtoBuilderImpl implements ConfigurationDtoBuilder {

	/**
	 * Light yellow (R: 255, G: 255, B: 153) with 0.3 opacity.
	 */
	private static final String EDITABLE_COLUMN_BACKGROUND_COLOR_DEFAULT_VALUE = "rgba(255, 255, 153, 0.3)";

	@Autowired
	private ExternalJavaScriptFileDtoBuilder externalJavaScriptFileDtoBuilder;
	@Autowired
	private JavaScriptActionsDtoBuilder javaScriptActionsDtoBuilder;
	@Autowired
	private PanelsConfigurationDtoBuilder panelsConfigurationDtoBuilder;
	@Autowired
	private SearchDtoBuilder searchDtoBuilder;
	@Autowired
	private ColumnDtoBuilder columnDtoBuilder;
	@Autowired
	private GroupingConfigurationDtoBuilder groupingConfigurationDtoBuilder;
	@Autowired
	private PartialAttachmentConfigurationDtoBuilder partialAttachmentConfigurationDtoBuilder;
	@Autowired
	private SorterDtoBuilder sorterDtoBuilder;
	@Autowired
	private SaveDtoBuilder saveDtoBuilder;
	@Autowired
	private ButtonDtoBuilder buttonDtoBuilder;
	@Autowired
	private ToolbarFieldDtoBuilder toolbarFieldDtoBuilder;
	@Autowired
	private FilterRelationDtoBuilder filterRelationDtoBuilder;

	@Autowired
	private ConfigurationDtoSupplier configurationDtoSupplier;

	@Override
	public List<ConfigurationDto> buildBasic(List<Configuration> entities) {
		List<ConfigurationDto> dtos = new ArrayList<>();

		if (CollectionUtils.isNotEmpty(entities)) {
			for (Configuration entity : entities) {
				dtos.add(buildBasic(entity));
			}
		}

		return dtos;
	}

	@Override
	public ConfigurationDto buildBasic(Configuration entity) {
		ConfigurationDto dto = new ConfigurationDto();

		dto.setId(entity.getId());
		dto.setConfigurationId(entity.getConfigurationId());
		dto.setName(entity.getName());
		dto.setDescription(entity.getDescription());

		return dto;
	}

	@Override
	public List<ConfigurationDto> build(List<Configuration> entities) {
		List<ConfigurationDto> dtos = new ArrayList<>();

		if (CollectionUtils.isNotEmpty(entities)) {
			for (Configuration entity : entities) {
				dtos.add(build(entity));
			}
		}

		return dtos;
	}

	@Override
	public ConfigurationDto build(Configuration entity) {
		List<ButtonDto> attachedPanelButtons = new ArrayList<>();
		List<ButtonDto> notAttachedPanelButtons = new ArrayList<>();
		List<ButtonDto> rightPanelButtons = new ArrayList<>();
		List<ToolbarFieldDto> attachedPanelToolbarFields = new ArrayList<>();
		List<ToolbarFieldDto> notAttachedPanelToolbarFields = new ArrayList<>();
		// The separator is resolved before the columns are built, so the DTO and both column lists
		// share one value. For example, a blank entity value gives "," in all three places.
		String decimalSeparator = buildDecimalSeparator(entity);

		ConfigurationDto dto = buildBasic(entity);

		dto.setExternalJavaScriptFiles(builExternalJavaScriptFiles(entity));
		dto.setNewWindowDocumentPreview(entity.getNewWindowDocumentPreview());

		dto.setAttachmentWindow(entity.getAttachmentWindow());

		dto.setDecimalSeparator(decimalSeparator);
		dto.setLiveFiltering(entity.getLiveFiltering());
		dto.setEnableDuplicateChoice(entity.getEnableDuplicateChoice());
		dto.setJavaScriptActions(buildJavaScriptActions(entity));
		dto.setPanelsConfiguration(buildPanelsConfiguration(entity));
		dto.setSearch(buildSearch(entity));
		dto.setTableFontSize(entity.getTableFontSize());
		// Blank colors fall back to the constant. For example, null or "  " becomes the
		// light-yellow rgba string, and "#fff" is kept as is.
		dto.setEditableColumnBackgroundColor(buildEditableColumnBackgroundColor(entity.getEditableColumnBackgroundColor(),
				ConfigurationDtoBuilderImpl.EDITABLE_COLUMN_BACKGROUND_COLOR_DEFAULT_VALUE));
		// Both column lists use the same column builder and differ only in the attached flag: true
		// here, false on the next line.
		dto.setAttachedColumns(buildAttachedColumns(entity, decimalSeparator));
		dto.setNotAttachedColumns(buildNotAttachedColumns(entity, decimalSeparator));
		dto.setGroupingConfiguration(buildGroupingConfiguration(entity));
		dto.setPartialAttachmentConfiguration(buildPartialAttachmentConfiguration(entity));
		dto.setAttachedSorters(buildAttachedSorters(entity));
		dto.setNotAttachedSorters(buildNotAttachedSorters(entity));
		dto.setFilterRelations(buildFilterRelations(entity));
		dto.setSave(buildSave(entity));

		// Each button's location string is resolved through ButtonLocation. Buttons whose location
		// resolves to any constant other than the three handled ones fall into the default branch
		// and are left out of the DTO.
		if (CollectionUtils.isNotEmpty(entity.getButtons())) {
			for (Button button : entity.getButtons()) {
				switch (ButtonLocation.getByName(button.getLocation())) {
				case ATTACHED_PANEL:
					attachedPanelButtons.add(buildButton(button));
					break;
				case NOT_ATTACHED_PANEL:
					notAttachedPanelButtons.add(buildButton(button));
					break;
				case RIGHT_PANEL:
					rightPanelButtons.add(buildButton(button));
					break;
				default:
					break;
				}

			}
		}

		// These lists are set even when empty, so this method never leaves the button lists null
		// on the DTO.
		dto.setAttachedPanelButtons(attachedPanelButtons);
		dto.setNotAttachedPanelButtons(notAttachedPanelButtons);
		dto.setRightPanelButtons(rightPanelButtons);

		// Toolbar fields use the same ButtonLocation lookup but only have two panel lists. A field
		// whose location resolves to RIGHT_PANEL reaches the default branch and is dropped.
		if (CollectionUtils.isNotEmpty(entity.getToolbarFields())) {
			for (ToolbarField toolbarField : entity.getToolbarFields()) {
				switch (ButtonLocation.getByName(toolbarField.getLocation())) {
				case ATTACHED_PANEL:
					attachedPanelToolbarFields.add(buildToolbarField(toolbarField));
					break;
				case NOT_ATTACHED_PANEL:
					notAttachedPanelToolbarFields.add(buildToolbarField(toolbarField));
					break;
				default:
					break;
				}

			}
		}

		dto.setAttachedPanelToolbarFields(attachedPanelToolbarFields);
		dto.setNotAttachedPanelToolbarFields(notAttachedPanelToolbarFields);

		// The supplier runs last, after every section above is set, and its return value replaces
		// the local DTO as the result.
		return supply(dto);
	}

	private List<ExternalJavaScriptFileDto> builExternalJavaScriptFiles(Configuration entity) {
		return externalJavaScriptFileDtoBuilder.build(entity.getExternalJavaScriptFiles());
	}

	/**
	 * Defaults to a comma when the stored separator is blank. For example, null gives "," and "."
	 * stays ".".
	 */
	private String buildDecimalSeparator(Configuration entity) {
		return StringUtils.defaultIfBlank(entity.getDecimalSeparator(), ",");
	}

	private JavaScriptActionsDto buildJavaScriptActions(Configuration entity) {
		return javaScriptActionsDtoBuilder.build(entity.getJavaScriptActions());
	}

	private PanelsConfigurationDto buildPanelsConfiguration(Configuration entity) {
		return panelsConfigurationDtoBuilder.build(entity.getPanelsConfiguration());
	}

	private SearchDto buildSearch(Configuration entity) {
		return searchDtoBuilder.build(entity.getSearch());
	}

	private String buildEditableColumnBackgroundColor(String color, String defaultColor) {
		return StringUtils.defaultIfBlank(color, defaultColor);
	}

	private List<ColumnDto> buildAttachedColumns(Configuration entity, String decimalSeparator) {
		return buildColumns(entity.getAttachedColumns(), true, decimalSeparator);
	}

	private List<ColumnDto> buildNotAttachedColumns(Configuration entity, String decimalSeparator) {
		return buildColumns(entity.getNotAttachedColumns(), false, decimalSeparator);
	}

	/**
	 * Shared by both column getters, so any change to how columns are built affects the attached
	 * and not-attached lists alike.
	 */
	private List<ColumnDto> buildColumns(List<Column> entities, boolean attached, String decimalSeparator) {
		return columnDtoBuilder.build(entities, attached, decimalSeparator);
	}

	private GroupingConfigurationDto buildGroupingConfiguration(Configuration entity) {
		return groupingConfigurationDtoBuilder.build(entity.getGroupingConfiguration());
	}

	private PartialAttachmentConfigurationDto buildPartialAttachmentConfiguration(Configuration entity) {
		return partialAttachmentConfigurationDtoBuilder.build(entity.getPartialAttachmentConfiguration());
	}

	private List<SorterDto> buildAttachedSorters(Configuration entity) {
		return buildSorters(entity.getAttachedSorters());
	}

	private List<SorterDto> buildNotAttachedSorters(Configuration entity) {
		return buildSorters(entity.getNotAttachedSorters());
	}

	/**
	 * Shared by the attached and not-attached sorter lists, which differ only in which entity list
	 * is passed in.
	 */
	private List<SorterDto> buildSorters(List<Sorter> entities) {
		return sorterDtoBuilder.build(entities);
	}

	private SaveDto buildSave(Configuration entity) {
		return saveDtoBuilder.build(entity.getSave());
	}

	private ButtonDto buildButton(Button entity) {
		return buttonDtoBuilder.build(entity);
	}

	private ToolbarFieldDto buildToolbarField(ToolbarField entity) {
		return toolbarFieldDtoBuilder.build(entity);
	}

	private List<FilterRelationDto> buildFilterRelations(Configuration entity) {
		return filterRelationDtoBuilder.build(entity.getFilterRelations());
	}

	private ConfigurationDto supply(ConfigurationDto dto) {
		return configurationDtoSupplier.supply(dto);
	}

}
