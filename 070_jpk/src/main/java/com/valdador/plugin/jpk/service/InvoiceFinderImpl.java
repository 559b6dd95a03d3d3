/*
 * Looks up process ids in a per-definition index table named "pm_idx_" plus the process definition
 * id, by building SQLBuilder queries and running them through the injected SQLFinder. Both lookups
 * select distinct processid and keep only rows whose status_fk equals 'Y'. One narrows by an
 * issue-date range and a tax-id column, the other by a single variable's value. The caller passes
 * the filter column names, so it decides which index columns hold the date, the tax id or the
 * variable.
 */
package com.valdador.plugin.jpk.service;

import com.valdador.plugin.jpk.tools.FormatterJPK;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.type.StandardBasicTypes;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("invoice_finder")
public class InvoiceFinderImpl implements InvoiceFinder {
	
	private static final Logger log = LoggerFactory.getLogger(InvoiceFinderImpl.class);

	@Autowired
	private SQLFinder sqlFinder;

	@Override
	public List<String> findProcessIDForInvoice(LocalDate dateStart, LocalDate dateEnd, String nipInvoice,
			String processDefId, String idDataWystawienia, String idNIPInvoice) {
		log.debug("Szukanie procesów dla faktur od" + FormatterJPK.date(dateStart) + " do " + FormatterJPK.date(dateEnd) +
				" dla nip " + idNIPInvoice);
		StringBuilder sb = new StringBuilder();
		// For processDefId "invoice" the table becomes "pm_idx_invoice"; the id is appended as is,
		// so it must be a valid table-name suffix.
		sb.append("SELECT DISTINCT processid FROM ").append("pm_idx_" + processDefId);
		SQLBuilder sql = new SQLBuilder();
		sql.setQuery(sb.toString());
		// SELECT NA KOLUMNIE PROCESSID
		sql.addScalar("processid", StandardBasicTypes.STRING);
		// FILTRY: ZAKRES DATY WYSTAWIENIA, STATUS I NIP
		sql.addFilter(new SimpleSQLFilter(idDataWystawienia, FormatterJPK.date(dateStart), FilterOperator.GE));
		sql.addFilter(new SimpleSQLFilter(idDataWystawienia, FormatterJPK.date(dateEnd), FilterOperator.LE));
		sql.addFilter(new SimpleSQLFilter("status_fk", 'Y', FilterOperator.EQ));
		sql.addFilter(new SimpleSQLFilter(idNIPInvoice, nipInvoice, FilterOperator.EQ));

		// Each row is a map keyed by the scalar alias "processid" registered above, which is why
		// the loop reads that key.
		List<Map<String, Object>> result = sqlFinder.find(sql);
		List<String> listProcessID = new ArrayList<>();
		// Order follows the database result; DISTINCT already removes duplicate ids.
		for (Map<String, Object> map : result) {
			listProcessID.add((String) map.get("processid"));
		}

		return listProcessID;

	}

	@Override
	public String findProcessIdByVaraible(String idVaraible, String value, String processDefId) {
		log.debug("Szukanie procesu dla zmiennej : " + idVaraible + " o wartosci " + value + " i statusie status_fk==Y");
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT DISTINCT processid FROM ").append("pm_idx_" + processDefId);
		SQLBuilder sql = new SQLBuilder();
		sql.setQuery(sb.toString());
		// SELECT NA KOLUMNIE PROCESSID
		sql.addScalar("processid", StandardBasicTypes.STRING);
		// FILTRY: WARTOSC ZMIENNEJ I STATUS
		sql.addFilter(new SimpleSQLFilter(idVaraible, value, FilterOperator.EQ));
		sql.addFilter(new SimpleSQLFilter("status_fk", 'Y', FilterOperator.EQ));
		List<Map<String, Object>> result = sqlFinder.find(sql);
		// Only the first row is used, so if several processes share the value, one of them is
		// returned.
		if(result != null && result.size() != 0 && result.get(0).size() != 0) {
			return (String) result.get(0).get("processid");
		}
		// No match yields an empty string, not null, so callers must test for "".
		return "";
		
	}

}
