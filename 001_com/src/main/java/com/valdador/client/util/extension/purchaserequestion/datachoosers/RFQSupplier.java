/*
 * Fills a supplier data chooser with rows of supplier, email, contactname and supplier_incoterms,
 * taken either from a local SQL query or through the middleware. getDataChooserResult picks the
 * query text by the sap_country criterion, binds a lower-cased contains-filter, runs the search
 * and stores the total in the static size field. getDataChooserResultSize only returns that stored
 * total, so it must be called after getDataChooserResult, and it reflects the latest call made
 * through any instance.
 */
package com.valdador.client.util.extension.purchaserequestion.datachoosers;

import com.valdador.client.util.extension.Tools;
import com.valdador.client.util.extension.integrations.MiddlewareManager;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

public class RFQSupplier {

	public static Logger log = Logger.getLogger(RFQSupplier.class);

	/**
	 * Shared by every instance and caller; it is overwritten only when a search succeeds, so after
	 * a failure it keeps the previous total.
	 */
	public static int size = 0;

	public List<Map<String, Object>> getDataChooserResult(int startItem, int limit, String orderProperty, String order,
			Map<String, String> criteria, Map<String, String> customKeys) {
		log.trace("************************* getDataChooserResult() ********************");

		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		// Any exception is logged and the empty list created above is returned, for example when
		// the sap_country or query criterion is missing.
		try {

			String filter = criteria.get("GetDataChooserContentServlet_parameter_query");
			String sapCountry = criteria.get("sap_country");
			String companyCode = criteria.get("company_code");
			String userLanguage = criteria.get("userLanguage");
			String countrySymbol = criteria.get("country_symbol");

			SQLFinder finder = FinderFactory.getSQLFinder();
			SQLBuilder builder = new SQLBuilder();

			// Only the exact text "YES" selects the SAP path, which has a single query and no
			// count query; any other value takes the two-query path below.
			if (sapCountry.compareTo("YES") == 0) {
				builder.setQuery(Tools.getQueryFromDB("RFQSupplier"));
			} else {
				String querys[] = Tools.getQuerysFromDB("RFQSupplier-NOSAP");

				// Without a country_symbol, "HU" is substituted into both the row query and the
				// count query.
				if (countrySymbol == null) {
					countrySymbol = "HU";
				}

				builder.setQuery(querys[0].replace("@countrySymbol@", countrySymbol));
				builder.setCountQuery(querys[1].replace("@countrySymbol@", countrySymbol));
			}

			builder.addScalar("supplier", StandardBasicTypes.STRING);
			builder.addScalar("email", StandardBasicTypes.STRING);
			builder.addScalar("contactname", StandardBasicTypes.STRING);
			builder.addScalar("supplier_incoterms", StandardBasicTypes.STRING);

			// The typed text becomes a lower-cased contains-pattern, for example "Acme" gives
			// "%acme%".
			builder.setParameter("filter", "%" + filter.toLowerCase() + "%");

			CountedResult<Map<String, Object>> countedResult;
			// Only the SAP query gets company_code bound; the other query is run by
			// MiddlewareManager with the same builder and paging.
			if (sapCountry.compareTo("YES") == 0) {
				builder.setParameter("company_code", companyCode);
				countedResult = finder.find(builder, Integer.valueOf(startItem), Integer.valueOf(limit));
			} else {
				countedResult = MiddlewareManager.getIfsQueryResults(builder, startItem, limit);
			}

			size = (int) countedResult.getTotal();
			results = countedResult.getData();

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return results;

	}

	public int getDataChooserResultSize(Map<String, String> mCriteria, Map<String, String> mCustomKeys) {
		return size;
	}
}
