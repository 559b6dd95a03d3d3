/*
 * Lists purchase order lines for the invoice process as a paged search that returns string
 * columns. find reads the company, hidden line ids, PO type and supplier from the finder's
 * parameters, and turns the incoming LIKE and BETWEEN filters into a SQL condition. It then picks
 * a stored query template by PO type, splices the condition and the hidden-id list into that
 * template's placeholders, and runs it with company_code and supplier bound as named parameters.
 * column and number check and convert filter input before it is written into the SQL text.
 */
package com.valdador.pwfl.client.invoicesProcess;

import com.valdador.client.util.extension.Tools;
import com.valdador.cuf.search.custom.ParameterizedSimpleDataFinder;
import com.valdador.cuf.search.custom.SimpleDataFinder;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.SimpleFilter;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.stereotype.Component;

@Component
public class POLinesFinder extends ParameterizedSimpleDataFinder implements SimpleDataFinder {

	private static Logger log = Logger.getLogger(POLinesFinder.class);

	/**
	 * Only these property names, compared in lower case, may appear in generated filter SQL.
	 */
	private static final List<String> COLUMNS = Arrays.asList("po_line_item", "po_number", "po_quantity", "po_unit",
			"po_net_price", "po_net_amount", "po_material_number", "po_detailed_line_descri", "supplier", "currency",
			"plant", "po_material_group", "po_transport_number");

	/**
	 * A null or unlisted property throws IllegalArgumentException, which find catches, so the
	 * whole search returns an empty result. The property is returned in its original case.
	 */
	private static String column(String property) {
		if (property == null || !COLUMNS.contains(property.toLowerCase()))
			throw new IllegalArgumentException("Unknown filter property: " + property);
		return property;
	}

	/**
	 * The value is parsed from its string form, so non-numeric input throws NumberFormatException.
	 */
	private static Double number(Object value) {
		return value == null ? null : Double.valueOf(String.valueOf(value));
	}

	public CountedResult<Map<String, Object>> find(List<SimpleFilter> filters, List<Sorter> sorters, Integer start,
			Integer limit) {

		CountedResult<Map<String, Object>> countedResult = new CountedResult<Map<String, Object>>();

		try {
			
			String companyCode = (String) getParameter("company_code");
			String poIdsToHide = (String) getParameter("po_ids");
			String poType = (String) getParameter("po_type");
			String supplier = (String) getParameter("supplier_no");
			
			String filtersSql = "";
			for (int i = 0; i < filters.size(); i++) {
				
				if (filters.get(i).getOperator() == FilterOperator.LIKE) {
					// The value is upper-cased and its quotes doubled, for example supplier
					// "o'brien%" gives upper(supplier) like 'O''BRIEN%'.
					filtersSql += "upper(" + column(filters.get(i).getProperty()) + ") like '" + filters.get(i).getValue().toString().toUpperCase().replace("'", "''") + "'";
				
				} else if (filters.get(i).getOperator() == FilterOperator.BETWEEN) {
					// Expects a two-element list of bounds: both present gives BETWEEN, only one
					// gives >= or <=, and neither adds no condition.
					List<?> values = (List<?>) filters.get(i).getValue();
					String property = column(filters.get(i).getProperty());
					Double from = number(values.get(0));
					Double to = number(values.get(1));
					if (from != null && to != null)
						filtersSql += property + " BETWEEN " + from + " AND " + to;
					else if (from != null)
						filtersSql += property + " >= " + from;
					else if (to != null)
						filtersSql += property + " <= " + to;
				}

				// The separator is added after every filter but the last, even when that filter
				// added no condition; operators other than LIKE and BETWEEN also add nothing.
				if (i < filters.size() - 1)
					filtersSql += " AND ";
			}
			
			String query = "";

			// "PO" and "KF" both load the POLinesFinder_PO template; any other type loads
			// POLinesFinder_GR.
			if (poType.equals("PO"))
				query = Tools.getQueryFromDB("POLinesFinder_PO");
			else if (poType.equals("KF"))
				query = Tools.getQueryFromDB("POLinesFinder_PO");
			else
				query = Tools.getQueryFromDB("POLinesFinder_GR");		
				
			// The template must contain the literal text "where filtersSql"; with no conditions,
			// that text is removed so the query has no empty WHERE.
			if (filtersSql.equals(""))
				query = query.replace("where filtersSql", "");
			else
				query = query.replace("filtersSql", filtersSql);
			
			// This removal only matches when the template holds this clause with exactly this
			// spelling and spacing.
			if (poIdsToHide.equals(""))
			{
				// Nincs elrejteni való számla pozíció azonosító
				query = query.replace("and (EBELP || EBELN) not in (@not_in_id@) ","");
			}
			else
			{
				// Elrejteni való számla pozíció azonosítók
				String inPhrase = "'" + poIdsToHide.replace("'", "''").replace(",", "', '") + "'";
				// Removes empty entries, for example "10,20," becomes "'10', '20', ''" and then
				// "'10', '20'".
				inPhrase = inPhrase.replace(", ''","");
				query = query.replace("@not_in_id@", inPhrase);
			}
			
			SQLFinder finder = FinderFactory.getSQLFinder();
			SQLBuilder builder = new SQLBuilder();

			builder.setQuery(query);

			// Every column, numeric ones included, is read as a string.
			builder.addScalar("po_line_item", StandardBasicTypes.STRING);
			builder.addScalar("po_number", StandardBasicTypes.STRING);
			
			builder.addScalar("po_quantity", StandardBasicTypes.STRING);
			builder.addScalar("po_unit", StandardBasicTypes.STRING);
			builder.addScalar("po_net_price", StandardBasicTypes.STRING);
			builder.addScalar("po_net_amount", StandardBasicTypes.STRING);
			builder.addScalar("po_material_number", StandardBasicTypes.STRING);
			builder.addScalar("po_detailed_line_descri", StandardBasicTypes.STRING);
			builder.addScalar("supplier", StandardBasicTypes.STRING);
			builder.addScalar("currency", StandardBasicTypes.STRING);
			builder.addScalar("plant", StandardBasicTypes.STRING);
			builder.addScalar("po_material_group", StandardBasicTypes.STRING);
			builder.addScalar("po_transport_number", StandardBasicTypes.STRING);
			
			builder.setParameter("company_code", companyCode);
			builder.setParameter("supplier", supplier);
			countedResult = finder.find(builder, start, limit);
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return countedResult;
	}
}
