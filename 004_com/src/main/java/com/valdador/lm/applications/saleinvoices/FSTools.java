/*
 * Static helpers for sales invoice data: they format semicolon-separated VAT rate and amount
 * lists, turn payment codes into day counts with Polish day wording, and look up EAN data through
 * a named query. The methods keep no state beyond the logger and constants. changeVatRateFormat
 * builds on getVatRate, and getPaymentTermsForDocument builds on getPaymentDays.
 */
package com.valdador.lm.applications.saleinvoices;

import com.talrarex.CUF.util.DataChoosers.ExecuteQueryDataChooser;
import com.talrarex.util.form.datachooser.DataChooser;
import com.valdador.cuf.math.MathFunctions;
import com.valdador.lm.ClientTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class FSTools {
	private static Logger log = Logger.getLogger(FSTools.class);

	public static final String PACKAGE_ID = "LM";
	public static final String FS_DOCUMENT_CLASS_NAME = "Faktury sprzedaży";
	public static final String TEMP_PATH = "/home/appuser/temp/";
	public static final String CLAUSE_SPLIT_PAYMENT = "W przypadku, jeśli przedmiotem transakcji, którą dokumentuje niniejsza faktura, są towary lub usługi wymienione w załączniku nr 15 do ustawy z dnia 11 marca 2004 r. o podatku od towarów i usług, płatność za te towary lub usługi powinna zostać dokonana w sposób wykorzystujący \"mechanizm podzielonej płatności\".";
	
	/**
	 * Zamienia stawkę vat w formacie 22;13;8;5 do postaci 22%;13%;8%;5%
	 * @param inVatRates String
	 * @return String
	 */
	public static String changeVatRateFormat(String inVatRates) {
		// Blank input, including null, is returned unchanged; otherwise each part gets % only if
		// numeric, e.g. 22;8;zw becomes 22%;8%;zw, and the trailing separator is cut.
		if (StringUtils.isNotBlank(inVatRates)) {
			String[] vatRates = inVatRates.split(";");
			inVatRates = "";
			for (String vatRate : vatRates) {
				inVatRates += getVatRate(vatRate) + ";";
			}
			inVatRates = inVatRates.substring(0, inVatRates.length() - 1);
		}
		return inVatRates;
	}
	
	public static String roundColumn(String values, int accuracy) {
		String[] sAmount = values.split(";");
		values = "";
		for (String amount : sAmount) {
			double tmp = 0.0;
			// Empty entries become 0.0 instead of failing to parse; the trailing semicolon added
			// by the loop is cut below.
			if (amount.compareToIgnoreCase("")!=0) tmp = MathFunctions.round(Double.valueOf(amount), accuracy);
			values = values + String.valueOf(tmp) + ";";
		}
		values = values.substring(0, values.length() - 1);
		return values;
	}
	
	/**
	 * Zwraca ograniczenia płatności w odpowiednim formacie
	 * @param sPaymentCode String - kod płatności
	 * @return String
	 */
	public static String getPaymentTermsForDocument(String sPaymentCode) {	
		int paymentDays = ClientTools.changeStringToInteger(getPaymentDays(sPaymentCode));
		// Singular wording is used only for exactly one day, e.g. 1 dzień versus 14 dni.
		return paymentDays == 1 ? String.valueOf(paymentDays) + " dzień" : String.valueOf(paymentDays) + " dni";
	}
	
	/**
	 * Zwraca liczbę dni płatności
	 * @param paymentCode String - kod płatności
	 * @return String - liczba dni
	 */
	public static String getPaymentDays(String paymentCode) {		
		// Codes containing " d" keep the text before the first space, e.g. 14 dni gives 14; other
		// codes drop their first character, e.g. P30 gives 30.
		return paymentCode.contains(" d") ? paymentCode.substring(0, paymentCode.indexOf(" ")) : paymentCode.substring(1, paymentCode.length());
	}
	
	/**
	 * Zwraca stawkę vat z percent
	 * @param code String
	 * @return String
	 */
	public static String getVatRate (String code) {
		double dVatRate = 0;
		
		try {
			// Parsing decides whether the code is numeric; a non-numeric code such as zw is
			// returned without %.
			dVatRate = Double.valueOf(code);
			code = code.concat("%");	
		} catch (Exception e) {
			log.debug("Stawka nieliczbowa. Nie dodaje znaku %");
		}
		
		return code;
	}
	
	public static Map<String, String> getEanData(String ean) {
		DataChooser dc = new ExecuteQueryDataChooser();
		
		String queryName = "fs_ean_data";
		log.debug("NameForQuery: " + queryName);

		log.debug("Szukam danych fs_ean_data: " + ean);
		Map<String, String> customKeys = new HashMap<String, String>();
		customKeys.put("NameForQuery", queryName);

		Map<String, String> criteria = new HashMap<String, String>();
		criteria.put("ean", ean);

		Map<String, String> oneResult = new HashMap<String, String>();
		// Rows come from the fs_ean_data query filtered by ean; only the first returned row is
		// copied, and an empty map is returned when there is none.
		List<Map<String, String>> results = dc.getDataChooserResult(0, 50, null, "DESC", criteria, customKeys);
	
		if(results != null && results.size() > 0) {
			oneResult.putAll(results.get(0));
		}
		return oneResult;
	}
}
