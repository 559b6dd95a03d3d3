/*
 * Fills in derived parts of a ConfigurationDto in place and returns the same object. The
 * single-argument supply first fixes the primary key for document-class locations. It then builds
 * a hidden primary-key column from that key, adds it to both column lists, and applies per-column
 * flags, font size, editable background color and a zero minimum for the amount column. The
 * five-argument supply replaces grouper lists from saved settings through GrouperDtoSupplier and
 * initialises each not-attached column's eq, gt and lt filters through FilterInitSupplier.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.supplier;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.EditorDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.FilterInitDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.FiltersInitDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.GrouperDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.GroupingConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.NumberEditorDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.PartialAttachmentConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.PrimaryKeyDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SearchLocationDto;
import com.valdador.plugin.pzmodule.api.dto.settings.GrouperSettingsDto;
import com.valdador.plugin.pzmodule.api.dto.settings.SettingsDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.enumeration.FieldType;
import com.valdador.plugin.pzmodule.api.enumeration.RecordLocation;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigurationDtoSupplierImpl implements ConfigurationDtoSupplier {

    @Autowired
    private GrouperDtoSupplier grouperDtoSupplier;

    @Autowired
    private FilterInitSupplier filterInitSupplier;

    @Override
    public ConfigurationDto supply(ConfigurationDto dto) {
        // Order matters: supplyColumns builds the key column from the primary key that
        // supplyPrimaryKey may have just overwritten.
        supplyPrimaryKey(dto);
        supplyColumns(dto);
        return dto;
    }

    private void supplyPrimaryKey(ConfigurationDto dto) {
        SearchLocationDto locationDto = dto.getSearch().getLocation();
        // Any other location type keeps the primary key name and type exactly as configured.
        switch (RecordLocation.getByName(locationDto.getType())) {
            case DOCUMENT_CLASS:
                // Document class records are always keyed by their integer file id
                PrimaryKeyDto primaryKeyDto = dto.getSearch().getLocation().getPrimaryKey();
                primaryKeyDto.setName("fileid");
                primaryKeyDto.setType("int");
                break;
            default:
                break;
        }
    }

    private void supplyColumns(ConfigurationDto dto) {
        // The column takes its data index and type from the key's name and type.
        ColumnDto primaryKeyColumnDto = buildPrimaryKeyColumn(dto.getSearch().getLocation().getPrimaryKey());
        // The duplicate check depends on how ColumnDto defines equality; when an equal column is
        // already present, it is not added a second time.
        if (!dto.getNotAttachedColumns().contains(primaryKeyColumnDto)) {
            dto.getNotAttachedColumns().add(primaryKeyColumnDto);
        }
        if (!dto.getAttachedColumns().contains(primaryKeyColumnDto)) {
            dto.getAttachedColumns().add(primaryKeyColumnDto);
        }
        // The loop also covers the key column added above, so it gets the table font size too.
        for (ColumnDto columnDto : dto.getNotAttachedColumns()) {
            if (shouldUnsetColumnDoable(columnDto)) {
                columnDto.setGroupable(false);
                columnDto.setSortable(false);
            }
            columnDto.setFontSize(dto.getTableFontSize());
        }
        for (ColumnDto columnDto : dto.getAttachedColumns()) {
            if (shouldUnsetColumnDoable(columnDto)) {
                columnDto.setGroupable(false);
                columnDto.setSortable(false);
            }
            // Only attached columns get the amount editor minimum and the editable background
            // color; not-attached columns get just the font size.
            if (shouldSetColumnEditorMinValueToZero(dto, columnDto)) {
                setColumnEditorMinValueToZero(columnDto);
            }
            columnDto.setFontSize(dto.getTableFontSize());
            columnDto.setEditableBackgroundColor(dto.getEditableColumnBackgroundColor());
        }
    }

    private ColumnDto buildPrimaryKeyColumn(PrimaryKeyDto dto) {
        ColumnDto columnDto = new ColumnDto();
        columnDto.setDataIndex(dto.getName());
        columnDto.setHidden(true);
        columnDto.setHideable(false);

        // For example, a document-class key of type "int" maps to INT for both column and field
        // type. DATE_STRING keeps its own column type but uses the DATE field type, and any other
        // constant falls back to STRING.
        switch (ColumnType.getByName(dto.getType())) {
            case INT:
                columnDto.setColumnType(ColumnType.INT.getName());
                columnDto.setFieldType(FieldType.INT.getName());
                break;
            case FLOAT:
                columnDto.setColumnType(ColumnType.FLOAT.getName());
                columnDto.setFieldType(FieldType.FLOAT.getName());
                break;
            case DATE:
                columnDto.setColumnType(ColumnType.DATE.getName());
                columnDto.setFieldType(FieldType.DATE.getName());
                break;
            case DATE_STRING:
                columnDto.setColumnType(ColumnType.DATE_STRING.getName());
                columnDto.setFieldType(FieldType.DATE.getName());
                break;
            default:
                columnDto.setColumnType(ColumnType.STRING.getName());
                columnDto.setFieldType(FieldType.STRING.getName());
                break;
        }
        return columnDto;
    }

    /**
     * A non-blank expression, which must not be just whitespace, marks a column whose grouping and
     * sorting are switched off by the caller.
     */
    private boolean shouldUnsetColumnDoable(ColumnDto columnDto) {
        return StringUtils.isNotBlank(columnDto.getExpression());
    }
    
    private boolean shouldSetColumnEditorMinValueToZero(ConfigurationDto dto, ColumnDto columnDto) {
        PartialAttachmentConfigurationDto partialAttachmentConfiguration = dto.getPartialAttachmentConfiguration();
        // For example, with amountColumnId "amount" and allowNegative null or false, the "amount"
        // column qualifies, since isNotTrue treats null as not true; allowNegative true turns the
        // limit off.
        return StringUtils.equals(columnDto.getDataIndex(), partialAttachmentConfiguration.getAmountColumnId()) &&
               BooleanUtils.isNotTrue(partialAttachmentConfiguration.getAllowNegative());
    }
    
    private void setColumnEditorMinValueToZero(ColumnDto columnDto) {
        EditorDto editorDto = columnDto.getEditor();
        // A null editor or a non-number editor fails instanceof and is left unchanged.
        if (editorDto instanceof NumberEditorDto) {
            NumberEditorDto numberEditorDto = (NumberEditorDto) editorDto;
            numberEditorDto.setMinValue(0D);
        }
    }

    @Override
    public ConfigurationDto supply(ConfigurationDto dto, SettingsDto attachedSettings, SettingsDto notAttachedSettings, Map<String, Object> activityContext, Map<String, Object> extraParameters) {
        GroupingConfigurationDto groupingConfiguration = dto.getGroupingConfiguration();
        // A null settings argument leaves that side's groupers as they are in the configuration.
        if (attachedSettings != null) {
            supplyGroupers(groupingConfiguration.getAttachedGroupers(), attachedSettings.getGroupingSettings().getGroupersSettings());
        }
        if (notAttachedSettings != null) {
            supplyGroupers(groupingConfiguration.getNotAttachedGroupers(), notAttachedSettings.getGroupingSettings().getGroupersSettings());
        }
        supplyFiltersInit(dto, activityContext, extraParameters);
        return dto;
    }

    private void supplyGroupers(List<GrouperDto> groupers, List<GrouperSettingsDto> groupersSettings) {
        // Clearing and refilling keeps the same list instance held by the grouping configuration,
        // replacing its contents rather than merging.
        groupers.clear();
        groupers.addAll(grouperDtoSupplier.supply(groupersSettings));
    }
    
    private void supplyFiltersInit(ConfigurationDto dto, Map<String, Object> activityContext, Map<String, Object> extraParameters) {
        // Only not-attached columns get filter initial values; attached columns are not touched
        // here.
        for (ColumnDto columnDto : dto.getNotAttachedColumns()) {
            supplyFiltersInit(columnDto.getFiltersInit(), activityContext, extraParameters);
        }
    }
    
    private void supplyFiltersInit(FiltersInitDto dto, Map<String, Object> activityContext, Map<String, Object> extraParameters) {
        // Each of the three filter operators is initialised separately with the same context and
        // parameters.
        supplyFilterInit(dto.getEq(), activityContext, extraParameters);
        supplyFilterInit(dto.getGt(), activityContext, extraParameters);
        supplyFilterInit(dto.getLt(), activityContext, extraParameters);
    }
    
    private void supplyFilterInit(FilterInitDto dto, Map<String, Object> activityContext, Map<String, Object> extraParameters) {
        filterInitSupplier.supply(dto, activityContext, extraParameters);
    }
    
}
