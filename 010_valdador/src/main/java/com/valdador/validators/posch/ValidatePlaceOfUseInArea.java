/*
 * Validator that checks every selected area (obszar) has at least one chosen place of use
 * (miejscestosowania) listed under it in pm_cust_sub_area_of_use. validate() reads both variables
 * as string arrays and, for each distinct area, queries that table with area equal to it and
 * sub_area equal to any chosen place. equalLists() then checks whether the area came back, and an
 * error is added when it did not.
 */
package com.valdador.validators.posch;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.LogicOperator;
import com.valdador.pwfl.search.sql.GroupSQLFilter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.form.validator.ValidationContext;
import com.valdador.pwfl.workflow.form.validator.ValidatorDefinitionBuilder;
import com.valdador.pwfl.workflow.form.validator.annotation.Validator;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@Validator
public class ValidatePlaceOfUseInArea {

	@Define
	public void definition(ValidatorDefinitionBuilder builder) {
		// The second parameter() is chained after the first create(), so both parameters belong to
		// this validator despite the deeper indentation.
		builder
		.id("place-of-use-in-area.id")
		.name("place-of-use-in-area.name")
		.description("place-of-use-in-area.desc")
		.category(Categories.CUSTOM_ELECTROLUX)
		.parameter()
			.id("obszar")
			.name("obszar.name")
			.type(Types.VARIABLE)
			.create()
			.parameter()
				.id("miejscestosowania")
				.name("miejscestosowania.name")
				.type(Types.VARIABLE)
				.create();
	}

	public void validate(
			ValidationContext validationContext,
			ActivityContextMap activityContext,
			ValidationErrors errors,
			Translator translator,
			@Param("obszar") Variable obszar,
			@Param("miejscestosowania") Variable miejsceStosowania)
	{  
		// The variable's value must be a String[]; any other type fails the cast with
		// ClassCastException, and a null array makes Arrays.stream throw NullPointerException.
		String[] areas = (String[]) obszar.getValue();
		// Duplicates are dropped so each area is queried once, e.g. {A, A, B} gives two queries.
		// The error can still be added once per area that fails.
		String[] uniqueAreas = Arrays.stream(areas).distinct().toArray(String[]::new); 
		for(String value : uniqueAreas) {
			SQLFinder finder = FinderFactory.getSQLFinder();
			SQLBuilder builder = new SQLBuilder();
			
			// Example: area A with places {p1, p2} builds area = A AND (sub_area = p1 OR sub_area
			// = p2). If p1 belongs to A, the rows contain A; if neither belongs, the rows are
			// empty.
			builder.setQuery("select distinct area from pm_cust_sub_area_of_use ");
			GroupSQLFilter groupSQLFilterAND = new GroupSQLFilter(LogicOperator.AND);
			groupSQLFilterAND.addFilter(new SimpleSQLFilter("area", value, FilterOperator.EQ));
			// Reads the same places array on every pass of the outer loop.
			String[] miejscaStosowaniaTablica = (String[]) miejsceStosowania.getValue();
			GroupSQLFilter groupSQLFilterOR = new GroupSQLFilter(LogicOperator.OR);
			for(String value2 : miejscaStosowaniaTablica) {
				groupSQLFilterOR.addFilter(new SimpleSQLFilter("sub_area", value2, FilterOperator.EQ));
			}
			groupSQLFilterAND.addFilter(groupSQLFilterOR);
			builder.addFilter(groupSQLFilterAND);
			
			final List<Map<String, Object>> records = finder.find(builder);
			ArrayList<String> areasBaseOnPlaceOfUseArrayList = new ArrayList<>();
			for (Map<String, Object> oneRecord : records) {
				// Calls toString on the area column, so a row with a null area would throw
				// NullPointerException.
				areasBaseOnPlaceOfUseArrayList.add(oneRecord.get("area").toString());
			}
			if(!equalLists(areasBaseOnPlaceOfUseArrayList, value)) {
				errors.add("Proszę uzupełnić miejsce stosowania dla każdego z wskazanych obszarów.");
			};
		}
	}
	
	/**
	 * Returns true as soon as an element equals value exactly, and false for an empty list. Since
	 * the query already filters on area, a non-empty result is what makes it pass.
	 */
	private boolean equalLists(List<String> list, String value) {
		boolean correct = false;
		for(String stringValue : list) {
			if(stringValue.compareTo(value) == 0) {
				correct = true;
				break;
			}
		}
		return correct;
	}
	
	
}
