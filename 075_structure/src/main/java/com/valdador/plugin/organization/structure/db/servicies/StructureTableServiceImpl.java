/*
 * Keeps structure template rows in the database and converts them to and from StructureTableDto.
 * Scalar columns hold plain strings, while each list column holds a JSON array of strings written
 * and read with one shared Gson instance. saveNewEntity creates one row per non-blank value, and
 * updateEntity decides which column that value fills from the StructureConfigType. getAll and
 * updateEntities map whole rows in both directions, with fromJson and GSON.toJson as the JSON
 * bridge. setDao, called by Spring through @Autowired, must run before any other method, since
 * each of them uses the inherited dao field.
 */
package com.valdador.plugin.organization.structure.db.servicies;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.organization.structure.config.dtos.Configuration;
import com.valdador.plugin.organization.structure.config.enums.StructureConfigType;
import com.valdador.plugin.organization.structure.db.daos.StructureTableDao;
import com.valdador.plugin.organization.structure.db.entity.StructureTemplateTable;
import com.valdador.plugin.organization.structure.dto.StructureTableDto;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class StructureTableServiceImpl extends EditableServiceImpl<StructureTemplateTable, Long, StructureTableDao>
        implements StructureTableService {

    private static final Logger log = LoggerFactory.getLogger(StructureTableServiceImpl.class);
    /**
     * A single Gson instance serves every list column, both when JSON arrays are parsed and when
     * they are written.
     */
    private static final Gson GSON = new Gson();

    @Autowired
    public void setDao(StructureTableDao dao) {
        this.dao = dao;
    }

    @Override
    public void deleteAll() {
        // Rows are loaded, then deleted one by one. Any exception is caught and logged at debug
        // level only, so a failure part way through leaves the remaining rows in place without
        // telling the caller.
        try {
            List<StructureTemplateTable> structureTemplateTables = dao.getAll();
            for (StructureTemplateTable structureTemplateTable : structureTemplateTables) {
                dao.delete(structureTemplateTable);
            }
        } catch (Exception e) {
            log.debug("Cannot delete table: plus_osm_structure_template error: " + e.getMessage());
        }
    }

    @Override
    public void saveNewEntity(List<String> values, StructureConfigType type, Configuration config) {
        long startUpdate = DateTime.now().getMillis();

        log.debug("Create new records in  plus_osm_structure_template Numbers of rows: " + values.size());
        // StringUtils.isNoneBlank with one argument is true only for a non-null, non-whitespace
        // string, so null, empty and all-space values create no row.
        values.stream()
                .filter(value -> StringUtils.isNoneBlank(value))
                .forEach(value -> {
                    Long l = dao.save(createEntity(value, type, config));
                });

        log.debug("Created time: " + (DateTime.now().getMillis() - startUpdate) + " [ms]");
    }

    @Override
    public void updateEntities(List<StructureTableDto> structureTableDtoList) {
        long startUpdate = DateTime.now().getMillis();
        log.debug("Update plus_osm_structure_template Numbers of rows: " + structureTableDtoList.size());
        structureTableDtoList.forEach(dto -> dao.update(buildStructureTemplateTable(dto)));
        log.debug("Updated time: " + (DateTime.now().getMillis() - startUpdate) + " [ms]");
    }

    /**
     * Builds the entity for one value by applying that value to a new, empty entity through
     * updateEntity, so only the column chosen by the type gets filled.
     */
    private StructureTemplateTable createEntity(String value, StructureConfigType type, Configuration config) {
        return updateEntity(value, type, new StructureTemplateTable(), config);
    }

    @Override
    public List<StructureTableDto> getAll() {
        return dao.getAll().stream()
                .map(this::buildStructureTableDto)
                .sorted(Comparator.comparing(StructureTableDto::getId))
                .collect(Collectors.toList());
    }

    /**
     * Scalar columns are copied as they are, and each JSON list column is parsed into a List of
     * String. A blank column becomes an empty list rather than null.
     */
    private StructureTableDto buildStructureTableDto(StructureTemplateTable entity) {
        return StructureTableDto.builder()
                .id(entity.getId())
                .bufor1(entity.getBufor1())
                .bufor2(entity.getBufor2())
                .bufor3(entity.getBufor3())
                .bufor4(entity.getBufor4())
                .bufor5(entity.getBufor5())
                .bufor6(fromJson(entity.getJsonBufor6Tab()))
                .bufor7(fromJson(entity.getJsonBufor7Tab()))
                .bufor8(fromJson(entity.getJsonBufor8Tab()))
                .directoryPositionSymbols(fromJson(entity.getJsonDirectoryPositionSymbols()))
                .groupNames(fromJson(entity.getJsonGroupNames()))
                .groupDescriptions(fromJson(entity.getJsonGroupDescriptions()))
                .higherOrganizationUnitSymbols(fromJson(entity.getJsonHigherOrganizationUnitSymbols()))
                .higherOrganizationUnitNames(fromJson(entity.getJsonHigherOrganizationUnitNames()))
                .higherPositionSymbols(fromJson(entity.getJsonHigherPositionSymbols()))
                .organizationUnitSymbols(fromJson(entity.getJsonOrganizationUnitSymbols()))
                .organizationUnitNames(fromJson(entity.getJsonOrganizationUnitNames()))
                .positionSymbols(fromJson(entity.getJsonPositionSymbols()))
                .positionNames(fromJson(entity.getJsonPositionNames()))
                .roles(fromJson(entity.getJsonRoles()))
                .userDomain(entity.getUserDomain())
                .userEmail(entity.getUserEmail())
                .userFirstName(entity.getUserFirstName())
                .userLastName(entity.getUserLastName())
                .userLogin(entity.getUserLogin())
                .userNumber(entity.getUserNumber())
                .userPassword(entity.getUserPassword())
                .build();
    }

    /**
     * Builds a complete entity from the DTO, keeping its id so the update targets that row. Each
     * list field is serialized to a JSON array, for example a roles list of a and b becomes the
     * text ["a","b"].
     */
    private StructureTemplateTable buildStructureTemplateTable(StructureTableDto dto) {
        StructureTemplateTable entity = new StructureTemplateTable();
        entity.setId(dto.getId());
        entity.setBufor1(dto.getBufor1());
        entity.setBufor2(dto.getBufor2());
        entity.setBufor3(dto.getBufor3());
        entity.setBufor4(dto.getBufor4());
        entity.setBufor5(dto.getBufor5());
        entity.setJsonBufor6Tab(GSON.toJson(dto.getBufor6()));
        entity.setJsonBufor7Tab(GSON.toJson(dto.getBufor7()));
        entity.setJsonBufor8Tab(GSON.toJson(dto.getBufor8()));
        entity.setJsonDirectoryPositionSymbols(GSON.toJson(dto.getDirectoryPositionSymbols()));
        entity.setJsonGroupNames(GSON.toJson(dto.getGroupNames()));
        entity.setJsonGroupDescriptions(GSON.toJson(dto.getGroupDescriptions()));
        entity.setJsonHigherOrganizationUnitSymbols(GSON.toJson(dto.getHigherOrganizationUnitSymbols()));
        entity.setJsonHigherOrganizationUnitNames(GSON.toJson(dto.getHigherOrganizationUnitNames()));
        entity.setJsonHigherPositionSymbols(GSON.toJson(dto.getHigherPositionSymbols()));
        entity.setJsonOrganizationUnitSymbols(GSON.toJson(dto.getOrganizationUnitSymbols()));
        entity.setJsonOrganizationUnitNames(GSON.toJson(dto.getOrganizationUnitNames()));
        entity.setJsonPositionSymbols(GSON.toJson(dto.getPositionSymbols()));
        entity.setJsonPositionNames(GSON.toJson(dto.getPositionNames()));
        entity.setJsonRoles(GSON.toJson(dto.getRoles()));
        entity.setUserDomain(dto.getUserDomain());
        entity.setUserEmail(dto.getUserEmail());
        entity.setUserFirstName(dto.getUserFirstName());
        entity.setUserLastName(dto.getUserLastName());
        entity.setUserLogin(dto.getUserLogin());
        entity.setUserNumber(dto.getUserNumber());
        entity.setUserPassword(dto.getUserPassword());

        return entity;
    }

    /**
     * Parses a JSON array of strings into a List of String. The anonymous TypeToken subclass keeps
     * the generic element type so Gson produces String elements.
     */
    private List<String> fromJson(String json) {
        // A null or blank column gives a new, mutable empty list, which lets the add helpers
        // append to it directly.
        if (StringUtils.isBlank(json)) {
            return new ArrayList<>();
        }
        return GSON.fromJson(json, new TypeToken<List<String>>() {
        }.getType());

    }

    /**
     * Applies one value to the column chosen by type and returns the same entity. Scalar columns
     * are set only while they are still blank, so the first value wins and later ones are dropped.
     * List columns are appended to their JSON array instead. The config is read only for the group
     * name, group description and role types, so it must be non-null for those three.
     */
    private StructureTemplateTable updateEntity(String value, StructureConfigType type,
                                                StructureTemplateTable entity, Configuration config) {
        switch (type) {
            case BUFOR1:
                // The blank check keeps an existing value: an entity that already has bufor1 set
                // to x stays x when y arrives.
                if (StringUtils.isBlank(entity.getBufor1())) {
                    entity.setBufor1(value);
                }
                break;
            case BUFOR2:
                if (StringUtils.isBlank(entity.getBufor2())) {
                    entity.setBufor2(value);
                }
                break;
            case BUFOR3:
                if (StringUtils.isBlank(entity.getBufor3())) {
                    entity.setBufor3(value);
                }
                break;
            case BUFOR4:
                if (StringUtils.isBlank(entity.getBufor4())) {
                    entity.setBufor4(value);
                }
                break;
            case BUFOR5:
                if (StringUtils.isBlank(entity.getBufor5())) {
                    entity.setBufor5(value);
                }
                break;
            // Appends the value to the stored JSON array without splitting or deduplication, so
            // repeated values are kept.
            case BUFOR6_TAB:
                entity.setJsonBufor6Tab(addToJsonList(value, entity.getJsonBufor6Tab()));
                break;
            case BUFOR7_TAB:
                entity.setJsonBufor7Tab(addToJsonList(value, entity.getJsonBufor7Tab()));
                break;
            case BUFOR8_TAB:
                entity.setJsonBufor8Tab(addToJsonList(value, entity.getJsonBufor8Tab()));
                break;
            case DIRECTOR_POSITION_SYMBOL_TAB:
                entity.setJsonDirectoryPositionSymbols(addToJsonList(value, entity.getJsonDirectoryPositionSymbols()));
                break;
            case DOMAIN:
                if (StringUtils.isBlank(entity.getUserDomain())) {
                    entity.setUserDomain(value);
                }
                break;
            case GROUP_NAME_TAB:
                // Group names and descriptions are split on the same configured character, the
                // group-name split character, before being appended.
                entity.setJsonGroupNames(addToJsonList(value, entity.getJsonGroupNames(),
                        config.getSplitGroupNamesCharacter()));
                break;
            case GROUP_DESCRIPTION_TAB:
                entity.setJsonGroupDescriptions(addToJsonList(value, entity.getJsonGroupDescriptions(),
                        config.getSplitGroupNamesCharacter()));
                break;
            case HIGHER_ORGANIZATION_UNIT_SYMBOL_TAB:
                entity.setJsonHigherOrganizationUnitSymbols(addToJsonList(value,
                        entity.getJsonHigherOrganizationUnitSymbols()));
                break;
            case HIGHER_ORGANIZATION_UNIT_NAME_TAB:
                entity.setJsonHigherOrganizationUnitNames(addToJsonList(value,
                        entity.getJsonHigherOrganizationUnitNames()));
                break;
            case HIGHER_POSITION_SYMBOL_TAB:
                entity.setJsonHigherPositionSymbols(addToJsonList(value, entity.getJsonHigherPositionSymbols()));
                break;
            case ORGANIZATION_UNIT_NAME_TAB:
                entity.setJsonOrganizationUnitNames(addToJsonList(value, entity.getJsonOrganizationUnitNames()));
                break;
            case ORGANIZATION_UNIT_SYMBOL_TAB:
                entity.setJsonOrganizationUnitSymbols(addToJsonList(value, entity.getJsonOrganizationUnitSymbols()));
                break;
            case POSITION_NAME_TAB:
                entity.setJsonPositionNames(addToJsonList(value, entity.getJsonPositionNames()));
                break;
            case POSITION_SYMBOL_TAB:
                entity.setJsonPositionSymbols(addToJsonList(value, entity.getJsonPositionSymbols()));
                break;
            case ROLE_TAB:
                // Roles are the only list that is deduplicated and stripped of blank entries,
                // through addToJsonUniqueList.
                entity.setJsonRoles(addToJsonUniqueList(value, entity.getJsonRoles(),
                        config.getSplitRolesCharacter()));
                break;
            case USER_EMAIL:
                if (StringUtils.isBlank(entity.getUserEmail())) {
                    entity.setUserEmail(value);
                }
                break;
            case USER_FIRSTNAME:
                if (StringUtils.isBlank(entity.getUserFirstName())) {
                    entity.setUserFirstName(value);
                }
                break;
            case USER_LASTNAME:
                if (StringUtils.isBlank(entity.getUserLastName())) {
                    entity.setUserLastName(value);
                }
                break;
            case USER_LOGIN:
                if (StringUtils.isBlank(entity.getUserLogin())) {
                    entity.setUserLogin(value);
                }
                break;
            case USER_NUMBER:
                if (StringUtils.isBlank(entity.getUserNumber())) {
                    entity.setUserNumber(value);
                }
                break;
            case USER_PASSWORD:
                if (StringUtils.isBlank(entity.getUserPassword())) {
                    entity.setUserPassword(value);
                }
                break;
            // Any type not listed leaves the entity unchanged.
            default:
                break;
        }
        return entity;
    }

    /**
     * Parses the existing JSON array, appends the value as one element even if it is null, and
     * writes the array back. For example, adding c to ["a","b"] gives ["a","b","c"].
     */
    private String addToJsonList(String value, String jsonList) {
        List<String> list = fromJson(jsonList);
        list.add(value);
        return GSON.toJson(list);
    }

    /**
     * Parses the stored roles, then adds the value, split on splitChar when that character is not
     * blank and added whole otherwise. A null value adds nothing. String.split treats splitChar as
     * a regular expression, so characters with regex meaning act as patterns.
     */
    private String addToJsonUniqueList(String value, String jsonList, String splitChar) {
        List<String> list = fromJson(jsonList);
        if (value != null) {
            if (StringUtils.isNotBlank(splitChar)) {
                list.addAll(Arrays.asList(value.split(splitChar)));
            } else {
                list.add(value);
            }
        }
        // Blank entries are removed and duplicates dropped, keeping first occurrences in order.
        // For example, stored ["c"] plus value "a;b;a" with split ";" gives c, a, b, a, then
        // ["c","a","b"].
        return GSON.toJson(list.stream().filter(StringUtils::isNotBlank).distinct().collect(Collectors.toList()));
    }

    /**
     * Like addToJsonUniqueList but keeps duplicates and blank pieces. For example, stored ["x"]
     * plus value "a;;b" with split ";" gives ["x","a","","b"]. splitChar is likewise used as a
     * regular expression.
     */
    private String addToJsonList(String value, String jsonList, String splitChar) {
        List<String> list = fromJson(jsonList);
        if (value != null) {
            if (StringUtils.isNotBlank(splitChar)) {
                list.addAll(Arrays.asList(value.split(splitChar)));
            } else {
                list.add(value);
            }
        } else {
            // A null value still adds one element, an empty string, so each call grows the array
            // by at least one entry.
            list.add("");
        }
        return GSON.toJson(list);
    }
}
