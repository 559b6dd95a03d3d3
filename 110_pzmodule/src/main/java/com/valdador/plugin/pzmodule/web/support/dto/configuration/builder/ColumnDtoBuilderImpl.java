/*
 * Converts configuration Column entities into ColumnDto grid-column descriptions. The
 * single-column build copies the display fields, derives a prefixed id and state id, filterability
 * and width, then switches on the column type. That switch sets the type names, alignment
 * defaults, number or date formatting, and an editor from the matching injected EditorDtoBuilder.
 * The list build calls it for each entity and drops entries equal to one already added. Editors
 * are built only for editable columns, and any column that ends up with an editor gets a minimum
 * width.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.constant.Defaults;
import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.EditorDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.FiltersInitDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnAlignment;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.enumeration.FieldType;
import com.valdador.plugin.pzmodule.api.enumeration.FilterType;
import com.valdador.plugin.pzmodule.model.configuration.Column;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class ColumnDtoBuilderImpl implements ColumnDtoBuilder {
	/**
	 * The prefixes keep the ids of attached and not-attached columns distinct even when they come
	 * from the same column id.
	 */
	private static final String ATTACHED_COLUMN_ID_PREFIX = "attached_";
	private static final String NOT_ATTACHED_COLUMN_ID_PREFIX = "not_attached_";
	private static final String STATE_ID_POSTFIX = "_state_id";
	private static final Integer EDITABLE_COLUMN_MIN_WIDTH = 100;
	
	@Autowired
	private FiltersInitDtoBuilder filtersInitDtoBuilder;
	@Autowired
	@Qualifier("textEditorDtoBuilder")
	private EditorDtoBuilder textEditorDtoBuilder;
	@Autowired
	@Qualifier("intEditorDtoBuilder")
	private EditorDtoBuilder intEditorDtoBuilder;
	@Autowired
	@Qualifier("floatEditorDtoBuilder")
	private EditorDtoBuilder floatEditorDtoBuilder;
	@Autowired
	@Qualifier("dateEditorDtoBuilder")
	private EditorDtoBuilder dateEditorDtoBuilder;
	
	/**
	 * Returns an empty, never null, list for null or empty input. Deduplication uses ColumnDto
	 * equality through contains, keeping the first of equal DTOs in input order, and costs a
	 * linear scan per added column.
	 */
	@Override
	public List<ColumnDto> build(List<Column> entities, boolean attached, String decimalSeparator) {
		List<ColumnDto> dtos = new ArrayList<ColumnDto>();
		
		if (CollectionUtils.isNotEmpty(entities)) {
			for (Column entity : entities) {
				ColumnDto dto = build(entity, attached, decimalSeparator);
				if (!dtos.contains(dto)) {
					dtos.add(dto);
				}
			}
		}
		
		return dtos;
	}
	
	@Override
	public ColumnDto build(Column entity, boolean attached, String decimalSeparator) {
		String id = buildId(entity, attached);
		
		ColumnDto dto = new ColumnDto();
		dto.setId(id);
		dto.setStateId(buildStateId(id));
		dto.setText(entity.getName());	
		dto.setDataIndex(entity.getColumnId());
		dto.setInputDateFormat(entity.getInputFormat());
		// editable must be set before the switch, because buildEditor reads it from the dto.
		dto.setEditable(entity.getEditable());
		dto.setFilterable(buildFilterable(entity, attached));
		dto.setHidden(entity.getHidden());
		dto.setWrapText(entity.getWordWrap());
		dto.setCellTooltip(entity.getCellTooltip());
		dto.setWidth(buildWidth(entity));
		dto.setFiltersInit(buildFiltersInit(entity));
		dto.setExpression(entity.getExpression());
		
		// Each branch sets its type-specific fields before calling buildEditor, so the editor
		// builder sees the precision, separator or date format already in the dto. DATE and
		// DATE_STRING differ only in the column type name; any other type, including STRING, takes
		// the default branch.
		switch (ColumnType.getByName(entity.getType())) {
		case INT:
			dto.setColumnType(ColumnType.INT.getName());
			dto.setFieldType(FieldType.INT.getName());
			dto.setFilterType(FilterType.INT.getName());
			dto.setAlign(buildAlign(entity, ColumnAlignment.RIGHT));
			dto.setEditor(buildEditor(dto, intEditorDtoBuilder));
			break;
		case FLOAT:
			dto.setColumnType(ColumnType.FLOAT.getName());
			dto.setFieldType(FieldType.FLOAT.getName());
			dto.setIsFloatColumn(true);
			dto.setDecimalPrecision(buildDecimalPrecision(entity));
			dto.setDecimalSeparator(decimalSeparator);
			dto.setFilterType(FilterType.FLOAT.getName());
			dto.setAlign(buildAlign(entity, ColumnAlignment.RIGHT));
			dto.setEditor(buildEditor(dto, floatEditorDtoBuilder));
			break;
		case DATE:
			dto.setColumnType(ColumnType.DATE.getName());
			dto.setFieldType(FieldType.DATE.getName());
			dto.setIsDateColumn(true);
			dto.setDateFormat(buildDateFormat(entity));
			dto.setFilterType(FilterType.DATE.getName());
			dto.setAlign(buildAlign(entity, ColumnAlignment.CENTER));
			dto.setEditor(buildEditor(dto, dateEditorDtoBuilder));
			break;
		case DATE_STRING:
			dto.setColumnType(ColumnType.DATE_STRING.getName());
			dto.setFieldType(FieldType.DATE.getName());
			dto.setIsDateColumn(true);
			dto.setDateFormat(buildDateFormat(entity));
			dto.setFilterType(FilterType.DATE.getName());
			dto.setAlign(buildAlign(entity, ColumnAlignment.CENTER));
			dto.setEditor(buildEditor(dto, dateEditorDtoBuilder));
			break;
		default:
			dto.setColumnType(ColumnType.STRING.getName());
			dto.setFieldType(FieldType.STRING.getName());
			dto.setFilterType(FilterType.STRING.getName());
			dto.setAlign(buildAlign(entity, ColumnAlignment.LEFT));
			dto.setEditor(buildEditor(dto, textEditorDtoBuilder));
			break;
		}
		
		// The editor is non-null only for editable columns whose editor builder returned one;
		// those columns get the minimum width of 100.
		if (dto.getEditor() != null) {
			dto.setMinWidth(EDITABLE_COLUMN_MIN_WIDTH);
		}
		
		return dto;
	}

	/**
	 * Lowercases the column id and removes every run of characters outside a-z and 0-9. For
	 * example, attached with "Net_Amount 2" gives "attached_netamount2" and the state id
	 * "attached_netamount2_state_id". Ids such as "A-B" and "ab" map to the same value, and a null
	 * column id throws NullPointerException.
	 */
	private String buildId(Column entity, boolean attached) {
		StringBuilder id = new StringBuilder();
		id.append(buildIdPrefix(attached));
		id.append(entity.getColumnId().toLowerCase().replaceAll("[^a-z0-9]+",""));
		
		return id.toString();
	}

	private String buildIdPrefix(boolean attached) {
		return attached ? ATTACHED_COLUMN_ID_PREFIX : NOT_ATTACHED_COLUMN_ID_PREFIX;
	}

	private String buildStateId(String id) {
		StringBuilder stateId = new StringBuilder();
		stateId.append(id);
		stateId.append(STATE_ID_POSTFIX);
		
		return stateId.toString();
	}

	private FiltersInitDto buildFiltersInit(Column entity) {
		return filtersInitDtoBuilder.build(entity.getFiltersInit());
	}
	
	private String buildAlign(Column entity, ColumnAlignment defaultAlignment) {
		return entity.getAlign() != null ? entity.getAlign() : defaultAlignment.getName();
	}

	private EditorDto buildEditor(ColumnDto dto, EditorDtoBuilder editorDtoBuilder) {
		if (shouldBuildEditor(dto)) {
			return editorDtoBuilder.build(dto);
		}
		return null;
	}

	private boolean shouldBuildEditor(ColumnDto dto) {
		return BooleanUtils.isTrue(dto.getEditable());
	}

	/**
	 * Reads the precision from the format text: "2" gives 2, while null, blank or non-numeric text
	 * such as "0.00" falls back to Defaults.COLUMN_DECIMAL_PRECISION.
	 */
	private Integer buildDecimalPrecision(Column entity) {
		try {
			return Integer.parseInt(entity.getFormat());
		} catch (NumberFormatException exception) {
			return Defaults.COLUMN_DECIMAL_PRECISION;
		}
	}
	
	private String buildDateFormat(Column entity) {
		// A blank or null format falls back to "Y-m-d".
		return StringUtils.isNotBlank(entity.getFormat()) ? entity.getFormat() : "Y-m-d";
	}
	
	/**
	 * Attached columns are filterable when the flag is true; not-attached ones also need a blank
	 * expression. For example, not attached with expression "a+b" and flag true gives false, and a
	 * null flag always gives false.
	 */
	private Boolean buildFilterable(Column entity, boolean attached) {
		return (attached || StringUtils.isBlank(entity.getExpression())) && BooleanUtils.isTrue(entity.getFilterable()); 
	}
	
	/**
	 * Null, zero or negative widths become null; for example, 0 gives null and 150 gives 150.
	 */
	private Integer buildWidth(Column entity) {
		return hasWidth(entity) ? entity.getWidth() : null; 
	}
	
	private boolean hasWidth(Column entity) {
		return entity.getWidth() != null && entity.getWidth() > 0;
	}
}
