/*
 * Turns where conditions into SQL condition fragments, one fragment per condition. Each fragment
 * is a parenthesised OR of column comparisons, one for each value. The column name comes from the
 * given ColumnTranslation, and each value is wrapped in the condition's suffix on both sides.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;
import com.valdador.plugin.pzmodule.api.util.QueryUtils;
import com.valdador.plugin.pzmodule.object.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class WhereConditionQueryPartResolverImpl implements WhereConditionQueryPartResolver {

    @Override
    public List<String> resolve(final List<WhereCondition> whereConditions, final ColumnTranslation columnTranslation) {
        List<String> parts = new ArrayList<>();
        // A null or empty list gives an empty result, not an error.
        if (CollectionUtils.isNotEmpty(whereConditions)) {
            for (WhereCondition whereCondition : whereConditions) {
                parts.add(resolve(whereCondition, columnTranslation));
            }
        }
        return parts;
    }

    @Override
    public String resolve(final WhereCondition whereCondition, final ColumnTranslation columnTranslation) {
        List<String> subParts = new ArrayList<>();
        for (String value : whereCondition.getValues()) {
            subParts.add(resolve(whereCondition, value, columnTranslation));
        }

        StringBuilder queryPart = new StringBuilder();
        queryPart.append("(");
        // Example: translated column T_A, sign =, suffix ' and values x and y give (T_A='x' OR
        // T_A='y'), if getSafeValue leaves the values unchanged. A condition with no values gives
        // ().
        queryPart.append(StringUtils.join(subParts, " OR "));
        queryPart.append(")");
        return queryPart.toString();
    }

    private String resolve(final WhereCondition whereCondition, String value, final ColumnTranslation columnTranslation) {
        StringBuilder subPart = new StringBuilder();
        subPart.append(columnTranslation.getTranslation(whereCondition.getKey()));

        // The sign is appended with no spaces around it, so any spacing the SQL needs must be part
        // of the sign itself.
        subPart.append(whereCondition.getOperator().getSign());
        subPart.append(whereCondition.getSuffix());
        subPart.append(QueryUtils.getSafeValue(value));
        subPart.append(whereCondition.getSuffix());
        return subPart.toString();
    }

}
