/*
 * Supplies options for a data chooser. The definition registers the chooser id, labels, category
 * and one string-array parameter. data reads the areas passed in that parameter and queries the
 * sub-area table for rows whose area matches any given area and whose sub area contains the text
 * typed in the chooser. It then returns every matching row together with the row count.
 */
package com.valdador.plugin.action.posch.datachooser;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.LogicOperator;
import com.valdador.pwfl.search.sql.GroupSQLFilter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFilter;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;

import java.util.List;
import java.util.Map;

@DataChooser
public class GetSubAreas {
    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        builder.id("datachooser-sub-areas")
                .name("datachooser.sub-areas.name")
                .description("datachooser.sub-areas.desc")
                .category(Categories.CUSTOM_ELECTROLUX)
                .parameter().id("filter_key1").name("Param1").type(Types.STRING_ARRAY).create();
    }

    /**
     * The parameter is read by the same id that the definition declares, so renaming filter_key1
     * in one place breaks the other.
     */
    public void data(ComponentQueryData queryData, DataChooserResult result, ActivityContextMap activityContextMap,
                     Parameters parameters) {
        SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder();
        // The alias puts each sub area under the column name value in the returned records.
        builder.setQuery("select sub_area as value from pm_cust_sub_area_of_use");
        // The cast relies on the parameter holding a String array, as declared with STRING_ARRAY.
        // Any other runtime type throws ClassCastException.
        String[] values = (String[]) parameters.get("filter_key1");

        // sub areas of any of the given areas, matching the typed text
        GroupSQLFilter groupSQLFilterOR = new GroupSQLFilter(LogicOperator.OR);
        // One equality filter is added per given area. For example, areas A and B give area = A OR
        // area = B.
        for (String value : values) {
            groupSQLFilterOR.addFilter(new SQLFilter[]{new SimpleSQLFilter("area", value, FilterOperator.EQ)});
        }

        GroupSQLFilter groupSQLFilterAND = new GroupSQLFilter(LogicOperator.AND);
        // The OR group is nested as a single filter so that its alternatives stay grouped apart
        // from the text condition.
        groupSQLFilterAND.addFilter(new SQLFilter[]{groupSQLFilterOR});
        // The typed text is wrapped in percent signs for a contains match. Typing pump gives the
        // pattern %pump%, so the whole condition becomes (area = A OR area = B) AND sub_area LIKE
        // %pump%.
        groupSQLFilterAND.addFilter(new SQLFilter[]{new SimpleSQLFilter("sub_area", "%" + queryData.getQuery() + "%", FilterOperator.LIKE)});

        builder.addFilter(groupSQLFilterAND);

        // No paging is applied, so the total is simply the number of rows fetched.
        List<Map<String, Object>> records = finder.find(builder);
        result.setData(records);
        result.setTotal(records.size());
    }
}
