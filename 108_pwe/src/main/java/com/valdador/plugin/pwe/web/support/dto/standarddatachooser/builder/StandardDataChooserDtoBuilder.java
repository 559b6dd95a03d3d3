/*
 * Assembles a StandardDataChooserDto from a chooser id, its Definition and the source lists of
 * form criteria, mappings and custom keys. Each part goes to its own injected builder: the
 * definition builder also receives the id, and each list is walked item by item, with the per-item
 * builder making one DTO for each source entry. The helpers share no state, so the order of the
 * set calls in build does not change the result.
 */
package com.valdador.plugin.pwe.web.support.dto.standarddatachooser.builder;

import com.talrarex.util.form.datachooser.CustomKeys;
import com.talrarex.util.form.datachooser.Definition;
import com.talrarex.util.form.datachooser.FormCriteria;
import com.talrarex.util.form.datachooser.Mappings;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.CustomKeyDto;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.FormCriterionDto;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.MappingDto;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.StandardDataChooserDefinitionDto;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.StandardDataChooserDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandardDataChooserDtoBuilder {

	@Autowired
	private StandardDataChooserDefinitionDtoBuilder definitionDtoBuilder;

	@Autowired
	private FormCriterionDtoBuilder formCriterionDtoBuilder;

	@Autowired
	private MappingDtoBuilder mappingDtoBuilder;

	@Autowired
	private CustomKeyDtoBuilder customKeyDtoBuilder;

	public StandardDataChooserDto build(Long id, Definition definition,
			List<FormCriteria> formCriteria, List<Mappings> mappings,
			List<CustomKeys> customKeys) {
		final StandardDataChooserDto dto = new StandardDataChooserDto();

		dto.setId(id);
		// The id is used twice, once on the outer DTO and once inside the definition, so both
		// report the same value.
		dto.setDefinition(buildDefinition(id, definition));
		dto.setFormCriteria(buildFormCriteria(formCriteria));
		dto.setMappings(buildMappings(mappings));
		dto.setCustomKeys(buildCustomKeys(customKeys));

		return dto;
	}

	private StandardDataChooserDefinitionDto buildDefinition(Long id,
			Definition definition) {
		return definitionDtoBuilder.build(id, definition);
	}

	private List<FormCriterionDto> buildFormCriteria(
			List<FormCriteria> formCriteria) {
		final List<FormCriterionDto> dtos = new ArrayList<FormCriterionDto>();
		// CollectionUtils.isNotEmpty is false for null as well as for an empty list, so a
		// formCriteria of null or [] both yield [] rather than a NullPointerException.
		if (CollectionUtils.isNotEmpty(formCriteria)) {
			// Each element must be non-null, because the per-item builder reads its fields
			// directly.
			for (final FormCriteria formCriterion : formCriteria) {
				dtos.add(buildFormCriterion(formCriterion));
			}
		}
		return dtos;
	}

	private FormCriterionDto buildFormCriterion(FormCriteria formCriterion) {
		return formCriterionDtoBuilder.build(formCriterion);
	}

	private List<MappingDto> buildMappings(List<Mappings> mappings) {
		final List<MappingDto> dtos = new ArrayList<MappingDto>();
		// As with form criteria, a null or empty mappings list gives an empty result list, and the
		// source order is kept.
		if (CollectionUtils.isNotEmpty(mappings)) {
			for (final Mappings mapping : mappings) {
				dtos.add(buildMapping(mapping));
			}
		}
		return dtos;
	}

	private MappingDto buildMapping(Mappings mapping) {
		return mappingDtoBuilder.build(mapping);
	}

	private List<CustomKeyDto> buildCustomKeys(List<CustomKeys> customKeys) {
		final List<CustomKeyDto> dtos = new ArrayList<CustomKeyDto>();
		// Each custom key goes through CustomKeyDtoBuilder, which in turn builds that key's list
		// of available values.
		if (CollectionUtils.isNotEmpty(customKeys)) {
			for (final CustomKeys customKey : customKeys) {
				dtos.add(buildCustomKey(customKey));
			}
		}
		return dtos;
	}

	private CustomKeyDto buildCustomKey(CustomKeys customKey) {
		return customKeyDtoBuilder.build(customKey);
	}

}
