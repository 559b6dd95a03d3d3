/*
 * Turns a client filter tree into archive search filters. A group node becomes a GroupIndexFilter
 * that joins its converted children with its operator. A leaf finds its index among the given
 * class indexes, converts its value in place to that index's type, and becomes a
 * SimpleIndexFilter. Leaves that fail are logged and dropped from their group, and a failing
 * top-level leaf yields null.
 */
package com.valdador.plugin.treeview.document.dto;

import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.search.GroupIndexFilter;
import com.valdador.pwfl.archive.search.IndexFilter;
import com.valdador.pwfl.archive.search.SimpleIndexFilter;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.LogicOperator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.BooleanUtils;

@Slf4j
public class QueryFilterDto {
    private Long indexId;
    private Object value;
    private String operator;
    private List<QueryFilterDto> group;

    public IndexFilter toIndexFilter(List<DocumentClassIndex> indexes) {
        if (group != null) {
            List<IndexFilter> filters = group.stream()
                    .map(queryFilterDto -> queryFilterDto.toIndexFilter(indexes))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            // Operator names match case-insensitively, so "and" becomes AND. This branch sits
            // outside the try, so a null or unknown group operator throws rather than being
            // omitted.
            return new GroupIndexFilter(filters, LogicOperator.valueOf(operator.toUpperCase()));
        }
        try {
            // Any failure here or in valueOf, such as an unknown index id, lands in the catch
            // below.
            resolveIndexValue(indexes);
            FilterOperator filterOperator = FilterOperator.valueOf(operator.toUpperCase());
            // An EQ leaf with no value becomes an ISNULL check; for example, {indexId 5, "eq",
            // null} matches documents where index 5 is empty.
            if (filterOperator == FilterOperator.EQ && value == null){
                return new SimpleIndexFilter(indexId, null, FilterOperator.ISNULL);
            }
            return new SimpleIndexFilter(indexId, value, filterOperator);
        } catch (Throwable ex) {
            log.warn("Cannot parse value \"" + value + "\" to proper index type (indexId=" + indexId + "). Omitting");
        }
        return null;
    }

    private void resolveIndexValue(List<DocumentClassIndex> indexes) throws ParseException {
        DocumentClassIndex index = indexes.stream()
                .filter(item -> item.getId().equals(indexId))
                .findFirst()
                .orElseThrow(() -> new RuntimeException("Cannot find index with id " + indexId));
        // Types other than the five listed keep the value unchanged. For example, LONG turns "42"
        // into 42L, and DATE needs yyyy-MM-dd.
        if (value != null) {
            switch (index.getType()) {
                case DATE:
                    value = new SimpleDateFormat("yyyy-MM-dd").parse(value.toString());
                    break;
                case DATETIME:
                    value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value.toString());
                    break;
                case LONG:
                    value = Long.parseLong(value.toString());
                    break;
                case DOUBLE:
                    value = Double.parseDouble(value.toString());
                    break;
                case BOOLEAN:
                    // Only "true" or "false", in any case, are accepted, and anything else throws.
                    // The result is stored as a String, not a Boolean.
                    boolean booleanValue = BooleanUtils.toBoolean(value.toString().toLowerCase(),
                            Boolean.TRUE.toString().toLowerCase(),
                            Boolean.FALSE.toString().toLowerCase());
                    value = Boolean.toString(booleanValue);
                    break;
            }
        }
    }

    public Long getIndexId() {
        return indexId;
    }

    public Object getValue() {
        return value;
    }

    public String getOperator() {
        return operator;
    }

    public List<QueryFilterDto> getGroup() {
        return group;
    }

    public void setIndexId(final Long indexId) {
        this.indexId = indexId;
    }

    public void setValue(final Object value) {
        this.value = value;
    }

    public void setOperator(final String operator) {
        this.operator = operator;
    }

    public void setGroup(final List<QueryFilterDto> group) {
        this.group = group;
    }
}
