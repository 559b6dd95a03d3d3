/*
 * Assembles a StandardDataChooserDefinitionDto from an id, a Definition and three lists, handing
 * each part to an injected element builder. The definition builder is chosen by bean name. Form
 * criteria, mappings and custom keys are each converted one element at a time, and each custom key
 * in turn expands its available values through its own builder. Every list in the result is
 * non-null, is empty for null or empty input, and keeps input order.
 */
package com.valdador.plugin.pwe.web.support.dto.standarddatachooser.builder;

import com.talrarex.util.form.datachooser.CustomKeys;
import com.talrarex.util.form.datachooser.Definition;
import com.talrarex.util.form.datachooser.FormCriteria;
import com.talrarex.util.form.datachooser.Mappings;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.CustomKeyDto;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.DefinitionDto;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.FormCriterionDto;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.MappingDto;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.StandardDataChooserDefinitionDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class StandardDataChooserDefinitionDtoBuilderImpl implements StandardDataChooserDefinitionDtoBuilder {

	/**
	 * Picks the bean named standardDataChooserDefinitionDtoBuilder. That name is given to this
	 * package's DefinitionDtoBuilderImpl to keep it apart from the auto-update class of the same
	 * name.
	 */
	@Autowired
	@Qualifier("standardDataChooserDefinitionDtoBuilder")
	private DefinitionDtoBuilder definitionDtoBuilder;

	@Autowired
	private FormCriterionDtoBuilder formCriterionDtoBuilder;

	@Autowired
	private MappingDtoBuilder mappingDtoBuilder;

	@Autowired
	private CustomKeyDtoBuilder customKeyDtoBuilder;

	@Override
	public StandardDataChooserDefinitionDto build(Long id, Definition definition, List<FormCriteria> formCriteria,
			List<Mappings> mappings, List<CustomKeys> customKeys) {
		StandardDataChooserDefinitionDto dto = new StandardDataChooserDefinitionDto();
		dto.setId(id);
		// The id is stored on both the top-level DTO and the nested definition, so the two always
		// match after a build.
		dto.setDefinition(buildDefinition(id, definition));
		dto.setFormCriteria(buildFormCriteria(formCriteria));
		dto.setMappings(buildMappings(mappings));
		dto.setCustomKeys(buildCustomKeys(customKeys));
		return dto;
	}

	private DefinitionDto buildDefinition(Long id, Definition definition) {
		return definitionDtoBuilder.build(id, definition);
	}

	/**
	 * Three criteria in give three FormCriterionDto out in the same order. A null input gives an
	 * empty list, and a null element is passed to the element builder unchanged.
	 */
	private List<FormCriterionDto> buildFormCriteria(List<FormCriteria> formCriteria) {
		List<FormCriterionDto> dtos = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(formCriteria)) {
			for (FormCriteria formCriterion : formCriteria) {
				dtos.add(buildFormCriterion(formCriterion));
			}
		}
		return dtos;
	}

	private FormCriterionDto buildFormCriterion(FormCriteria formCriterion) {
		return formCriterionDtoBuilder.build(formCriterion);
	}

	private List<MappingDto> buildMappings(List<Mappings> mappings) {
		List<MappingDto> dtos = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(mappings)) {
			for (Mappings mapping : mappings) {
				dtos.add(buildMapping(mapping));
			}
		}
		return dtos;
	}

	private MappingDto buildMapping(Mappings mapping) {
		return mappingDtoBuilder.build(mapping);
	}

	/**
	 * Each custom key is built whole, including its available values, before the next one starts.
	 */
	private List<CustomKeyDto> buildCustomKeys(List<CustomKeys> customKeys) {
		List<CustomKeyDto> dtos = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(customKeys)) {
			for (CustomKeys customKey : customKeys) {
				dtos.add(buildCustomKey(customKey));
			}
		}
		return dtos;
	}

	private CustomKeyDto buildCustomKey(CustomKeys customKey) {
		return customKeyDtoBuilder.build(customKey);
	}

}
