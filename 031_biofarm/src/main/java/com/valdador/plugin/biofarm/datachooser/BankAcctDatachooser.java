/*
 * Supplies a form data chooser that lists a supplier's bank accounts from SAP. `data` takes the
 * lifnr parameter and fetches the rows through `SAPSynchronization.getBankAccounts`. It filters
 * them by the user's query when one is typed, and `paginationData` cuts out the requested page.
 * Rows arrive as maps keyed by upper-case SAP field names. `paginationData` lower-cases the keys
 * so they match the mapping ids "iban" and "bvtyp" declared in `definition`. The total reported is
 * the count after filtering and before paging.
 */
package com.valdador.plugin.biofarm.datachooser;

import com.valdador.plugin.biofarm.Categories;
import com.valdador.plugin.biofarm.sap.services.SAPSynchronization;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@DataChooser
public class BankAcctDatachooser {
	private static final Logger log = LoggerFactory.getLogger(BankAcctDatachooser.class);
	/**
	 * These constants serve both as SAP row keys in `filtrData` and as mapping names. Their
	 * lower-case forms are the mapping ids.
	 */
	private static final String BVTYP = "BVTYP";
	private static final String IBAN = "IBAN";
	private static final String I_LIFNR = "I_LIFNR";
	
	@Autowired
	SAPSynchronization sapSynchronization ;
	
	@Define
	public void definition(DataChooserDefinitionBuilder builder) {
		builder
			.id("biofarm-dc.bank-acct")
			.name("biofarm-dc.bank-acct.name")
			.description("biofarm-dc.bank-acct.desc")
			.category(Categories.SAP)
			.icon(SilkIconPack.MONEY)
			
			.parameter().id("lifnr")
				.name(I_LIFNR)
				.description("biofarm-dc.bank-acct.lifnr.desc")
				.type(Types.STRING)
				.create()
			
			.mapping().id(IBAN.toLowerCase()).name(IBAN).description("biofarm-dc.bank-acct.IBAN.desc").create()
			.mapping().id(BVTYP.toLowerCase()).name(BVTYP).description("biofarm-dc.bank-acct.BVTYP.desc").create();
	}
	
	/**
	 * A blank lifnr returns without calling SAP and without setting data or total on the result.
	 * The catch block rethrows the same exception unchanged.
	 */
	public void data(ComponentQueryData queryData, DataChooserResult result, @Param String lifnr) throws Exception {
		try{
			if (StringUtils.isBlank(lifnr)) {
				log.debug("No set input parametr LIFNR");
				return;
			}
			CountedResult <Map<String,String>> cResult = sapSynchronization.getBankAccounts(lifnr);
			List <Map<String,String>> data = cResult.getData();
			// Filtering runs only for a non-blank query. Otherwise the full SAP list goes to
			// paging.
			if (StringUtils.isNotBlank(queryData.getQuery())) {
				data = filtrData(cResult.getData(), queryData);
			}
			paginationData(data, queryData.getPagination(), result);	
		}catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Builds a new list of matching rows in their original order, leaving the source list
	 * unchanged.
	 */
	private List<Map<String, String>> filtrData(List<Map<String, String>> data, ComponentQueryData queryData) {
		List<Map<String, String>> result = new ArrayList<>();
		String query = queryData.getQuery();
		for (Map<String, String> mapData : data) {
			// Rows need non-null values under the SAP field names BVTYP and IBAN, or this line
			// throws. The match is a case-insensitive substring test, so "ab" matches "xABy".
			if (mapData.get(BVTYP).toUpperCase().contains(query.toUpperCase())
				|| mapData.get(IBAN).toUpperCase().contains(query.toUpperCase()) ) {
				result.add(mapData);
			}
		}
		return result;
	}

	private void paginationData(List<Map<String, String>> results, Pagination pagination, DataChooserResult result) {
		int total = results.size();
		// Example: with 50 rows, start 20 and limit 10, 50 > 30, so rows 20–29 are kept. With 25
		// rows the test fails, so `subList(20, 25)` keeps 5 rows. A start beyond the list size
		// makes `subList` throw an `IndexOutOfBoundsException`.
		if (results.size() > pagination.getLimit() + pagination.getStart()) {
			results = results.subList(pagination.getStart(), pagination.getStart()+pagination.getLimit());
		}else {
			results = results.subList(pagination.getStart(), results.size());
		}
		
		List<Map<String, Object>> data = new ArrayList<>();
		
		for (Map<String, String> map : results) {
			// The double cast is unchecked and reuses the same map object. It only lets the
			// `String` map be treated as `Map<String, Object>`.
			data.add((Map<String, Object>) (Object) map);
		}
		
		// `Collectors.toMap` throws on a null value. It also throws on two keys that become equal
		// once lower-cased, such as "IBAN" and "iban".
		List<Map<String, Object>> dataWithLowerKeys = (List<Map<String, Object>>) data
				  .stream()
				  .map(mapa -> mapa.entrySet().stream()
				    .collect(Collectors.toMap(entry -> entry.getKey().toLowerCase(),
				      Map.Entry::getValue))) 
				  .collect(Collectors.toList());
		
		result.setData(dataWithLowerKeys);
		// `total` holds the filtered size taken before paging, so the chooser can show how many
		// rows exist beyond this page.
		result.setTotal(total);
	}
}
