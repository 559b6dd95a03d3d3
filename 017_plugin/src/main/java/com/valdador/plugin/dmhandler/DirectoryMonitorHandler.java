/*
 * On each document upload, looks up the document's class and, only when the class name is exactly
 * "SAD", rewrites some of the document's index values on the DocumentDefinition. Index ids are
 * resolved by name from the class, then three steps run in a fixed order: filtering and
 * deduplicating paired invoice codes and numbers, summing charge amounts into two totals, and
 * re-joining five parallel fee lists. Each step reads definition.getIndexes() after the previous
 * step's setIndexes call, removes its own entries, and sets a new map. Multi-valued index values
 * are handled as ";"-separated strings.
 */
package com.valdador.plugin.dmhandler;

import com.talrarex.directorymonitor.module.DocumentUploadListener;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.util.DocumentDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implements the directory monitor's upload callback and keeps no per-document fields, so each
 * call works only on the definition it receives and the class fetched for it.
 */
public class DirectoryMonitorHandler implements DocumentUploadListener {

	/**
	 * Injected by Spring and dereferenced without a check in onDocumentUpload, so the handler must
	 * be created as a Spring bean for this field to be set.
	 */
	@Autowired
	private DocumentClassService documentClassService;
	
	private Logger log = LoggerFactory.getLogger(DirectoryMonitorHandler.class);
	
	/**
	 * Compared case-sensitively with the class name; any other class leaves the definition
	 * untouched.
	 */
	private final String SAD_DOC_CLASS_NAME = "SAD";
	/**
	 * These names are matched with StringUtils.equals against DocumentClassIndex names, so they
	 * must equal the configured index names character for character, including diacritics and
	 * spaces.
	 */
	private final String SAD_DOC_CLASS_INDEX_NAME_INV_CODE = "Faktury powiązane - KOD";
	private final String SAD_DOC_CLASS_INDEX_NAME_INV = "Faktury powiązane";
	/**
	 * setAmountData reads this index's values as charge type codes and then writes the duty total
	 * back into it.
	 */
	private final String SAD_DOC_CLASS_INDEX_NAME_DUTY_AMOUNT = "Kwota Cło PLN";
	/**
	 * setAmountData reads this index's values as the charge amounts, by position with the types,
	 * and then writes the VAT total back into it.
	 */
	private final String SAD_DOC_CLASS_INDEX_NAME_VAT_AMOUNT = "Kwota VAT PLN";	
	private final String SAD_DOC_CLASS_INDEX_NAME_FEE_BASE = "Podstawa opłaty";
	private final String SAD_DOC_CLASS_INDEX_NAME_FEE_RATE = "Stawka opłaty";
	private final String SAD_DOC_CLASS_INDEX_NAME_FEE_PAYMENT_METHOD = "Metoda płatności opłaty";
	private final String SAD_DOC_CLASS_INDEX_NAME_FEE_TYPE = "Typ opłaty";
	private final String SAD_DOC_CLASS_INDEX_NAME_FEE_AMOUNT = "Kwota opłaty";

	/**
	 * The only public method; for SAD documents the three steps run one after another, each
	 * skipped only when one of its indexes is absent from the class.
	 */
	@Override
	public void onDocumentUpload(DocumentDefinition definition) {
		// Fetches the uploaded document's class; its set of index definitions is what
		// getIndexIdByName searches.
		DocumentClass docClass = documentClassService.get(definition.getDocumentClassId(), "indexes");
		
		// StringUtils.equals is null-tolerant, so a class with a null name simply counts as
		// non-SAD.
		if(StringUtils.equals(SAD_DOC_CLASS_NAME, docClass.getName())) {
			log.debug("Przetwarzanie indeksów dla klasy dokumentów o nazwie [" + docClass.getName() +"]");
			
			// Pobiera Id indeksów powiązanych z kodami faktur i numerami faktur
			Long invoicesCodesIndexId = getIndexIdByName(docClass, SAD_DOC_CLASS_INDEX_NAME_INV_CODE);		
			// Either id is null when the class has no index with exactly that name.
			Long invoicesIndexId = getIndexIdByName(docClass, SAD_DOC_CLASS_INDEX_NAME_INV);
			log.debug("Id indeksu kodów faktur ["+invoicesCodesIndexId+"]");
			log.debug("Id indeksu numerów faktur ["+invoicesIndexId+"]");
			
			// Ujednolica indeksy kodów i numerów faktur
			if(invoicesCodesIndexId != null && invoicesIndexId != null) {
				// Runs only if both invoice indexes exist; otherwise each missing one is logged
				// and the invoice values are not touched.
				setAssociatedInvoicesData(definition, invoicesCodesIndexId, invoicesIndexId);
			} else {
				if(invoicesCodesIndexId == null) {
					log.debug("Nie znaleziono indeksu o nazwie [" + SAD_DOC_CLASS_INDEX_NAME_INV_CODE + "]");
				}
				
				if(invoicesIndexId == null) {
					log.debug("Nie znaleziono indeksu o nazwie [" + SAD_DOC_CLASS_INDEX_NAME_INV + "]");
				}
			}			
			
			// Pobiera Id indeksów powiązanych z typem i kwota opłaty
			Long dutyAmountIndexId = getIndexIdByName(docClass, SAD_DOC_CLASS_INDEX_NAME_DUTY_AMOUNT);
			Long vatAmountIndexId = getIndexIdByName(docClass, SAD_DOC_CLASS_INDEX_NAME_VAT_AMOUNT);
			log.debug("Id indeksu typów opłat ["+dutyAmountIndexId+"]");
			log.debug("Id indeksu kwot opłat ["+vatAmountIndexId+"]");
			
			// Ujednolica indeks kwoty cła i VAT
			if(dutyAmountIndexId != null && vatAmountIndexId != null) {
				// Runs only if both amount indexes exist; the step replaces both multi-valued
				// entries with single totals.
				setAmountData(definition, dutyAmountIndexId, vatAmountIndexId);
			} else {
				if(dutyAmountIndexId == null) {
					log.debug("Nie znaleziono indeksu o nazwie [" + SAD_DOC_CLASS_INDEX_NAME_DUTY_AMOUNT + "]");
				}
				
				if(vatAmountIndexId == null) {
					log.debug("Nie znaleziono indeksu o nazwie [" + SAD_DOC_CLASS_INDEX_NAME_VAT_AMOUNT + "]");
				}
			}
			
			// Pobiera indeksy Id opłaty celnej
			Long feeBaseIndexId = getIndexIdByName(docClass, SAD_DOC_CLASS_INDEX_NAME_FEE_BASE);
			Long feeRateIndexId = getIndexIdByName(docClass, SAD_DOC_CLASS_INDEX_NAME_FEE_RATE);
			Long feePaymentMethodIndexId = getIndexIdByName(docClass, SAD_DOC_CLASS_INDEX_NAME_FEE_PAYMENT_METHOD);
			Long feeTypeIndexId = getIndexIdByName(docClass, SAD_DOC_CLASS_INDEX_NAME_FEE_TYPE);
			Long feeAmountIndexId = getIndexIdByName(docClass, SAD_DOC_CLASS_INDEX_NAME_FEE_AMOUNT);
			log.debug("Id indeksu podstawy opłaty ["+feeBaseIndexId+"]");
			log.debug("Id indeksu stawki opłaty ["+feeRateIndexId+"]");
			log.debug("Id indeksu metody płatności opłaty ["+feePaymentMethodIndexId+"]");
			log.debug("Id indeksu typu opłaty ["+feeTypeIndexId+"]");
			log.debug("Id indeksu kwoty opłaty ["+feeAmountIndexId+"]");
			
			// Ujednolica indeksy opłat
			if(feeBaseIndexId != null && feeRateIndexId != null && feePaymentMethodIndexId != null &&
					feeTypeIndexId != null && feeAmountIndexId != null) {
				// The fee step needs all five indexes; if any one is missing no fee value is
				// touched, and each missing name is logged separately below.
				setFeeData(definition, feeBaseIndexId, feeRateIndexId, feePaymentMethodIndexId, 
						feeTypeIndexId, feeAmountIndexId);
			} else {
				if(feeBaseIndexId == null) {
					log.debug("Nie znaleziono indeksu o nazwie [" + SAD_DOC_CLASS_INDEX_NAME_FEE_BASE + "]");
				}
				if(feeRateIndexId == null) {
					log.debug("Nie znaleziono indeksu o nazwie [" + SAD_DOC_CLASS_INDEX_NAME_FEE_RATE + "]");
				}
				if(feePaymentMethodIndexId == null) {
					log.debug("Nie znaleziono indeksu o nazwie [" + SAD_DOC_CLASS_INDEX_NAME_FEE_PAYMENT_METHOD + "]");
				}
				if(feeTypeIndexId == null) {
					log.debug("Nie znaleziono indeksu o nazwie [" + SAD_DOC_CLASS_INDEX_NAME_FEE_TYPE + "]");
				}
				if(feeAmountIndexId == null) {
					log.debug("Nie znaleziono indeksu o nazwie [" + SAD_DOC_CLASS_INDEX_NAME_FEE_AMOUNT + "]");
				}
			}
		}
	}

	/**
	 * Przetwarza indeks [Faktury powiązane - KOD] i [Faktury powiązane] tak
	 * aby nie występowały dublety tzn. po zsumowaniu dokumentu zależnego N935
	 * oraz głównego (N325, N380)
	 * @param definition
	 * @param invoicesCodesIndexId
	 * @param invoicesIndexId
	 */
	private void setAssociatedInvoicesData(DocumentDefinition definition, 
			Long invoicesCodesIndexId, Long invoicesIndexId) {
		
		// Lista nowych indeksów
		final List<String> codesList = new ArrayList<String>();
		// Codes and invoice numbers are parallel lists: position i of one belongs with position i
		// of the other.
		final List<String> invoicesList = new ArrayList<String>();
		// Holds invoice numbers already kept, so only the first qualifying position for a given
		// number survives.
		final Set<String> invoicesNoSet = new HashSet<String>();
		// Receives every entry except the two invoice indexes; it is set on the definition even if
		// the rework below bails out.
		final Map<Long, Object> newIndexes = new HashMap<Long, Object>();
		
		// Odnajdują wszystkie wpisy dla nowych indeksów i usuwa je z definicji indeksów
		definition.getIndexes().forEach((key, value) -> {
			// Long.compare works on the unboxed values, so ids are compared by value rather than
			// by Long identity.
			if(Long.compare(key, invoicesCodesIndexId) == 0) {
				// StringUtils.split treats consecutive ";" as one separator and drops empty
				// tokens, so "N325;;N380" yields two codes; an empty value yields an empty list.
				codesList.addAll(Arrays.asList(StringUtils.split(String.valueOf(value), ";")));
				log.debug("Indeks o nazwie [" + SAD_DOC_CLASS_INDEX_NAME_INV_CODE + "]"
						+ " posiada wartości: " + codesList);
			} else if(Long.compare(key, invoicesIndexId) == 0) {
				invoicesList.addAll(Arrays.asList(StringUtils.split(String.valueOf(value), ";")));
				log.debug("Indeks o nazwie [" + SAD_DOC_CLASS_INDEX_NAME_INV + "]"
						+ " posiada wartości: " + invoicesList);
			} else {
				// Every other index is carried over unchanged.
				newIndexes.put(key, value);
			}
		});
		
		// Ustawia indeksy dokumentu bez indeksów kodów i numerów faktur
		definition.setIndexes(newIndexes);
		
		// Ujednolica wartości indeksów w liście
		if(!codesList.isEmpty() && !invoicesList.isEmpty()) {
			// Sprawdza czy listy indeksów są tej samej długości
			if(codesList.size() == invoicesList.size()) {
				final List<String> newCodesList = new ArrayList<String>();
				final List<String> newInvoicesList = new ArrayList<String>();
				
				// If any code is N935, only N935 positions are kept; otherwise only N325 and N380
				// positions are kept. Any other code is dropped in both branches. Example: codes
				// "N325;N935;N935" with invoices "F1;F2;F2" reduce to code "N935" and invoice
				// "F2".
				if(codesList.contains("N935")) {
					for(int i=0; i<codesList.size(); i++) {
						if(StringUtils.equals(codesList.get(i), "N935")) {
							// Set.add returns false for a number already kept, which is how
							// duplicates are skipped; the earliest position wins.
							boolean isAdded = invoicesNoSet.add(invoicesList.get(i));
							
							if(isAdded) {
								// Dodaje do nowych list
								newCodesList.add(codesList.get(i));
								newInvoicesList.add(invoicesList.get(i));
							}
						}					
					}
				} else {
					for(int i=0; i<codesList.size(); i++) {
						// Example: codes "N380;N325;X1" with invoices "F1;F1;F2" give code "N380"
						// and invoice "F1": the second F1 is a duplicate and X1 is not a kept
						// code.
						if(StringUtils.equals(codesList.get(i), "N325") || StringUtils.equals(codesList.get(i), "N380")) {
							boolean isAdded = invoicesNoSet.add(invoicesList.get(i));
							
							if(isAdded) {
								// Dodaje do nowych list
								newCodesList.add(codesList.get(i));
								newInvoicesList.add(invoicesList.get(i));
							}
						}	
					}				
				}
				
				// Both new lists grow together, so the re-joined values keep the same count and
				// pairing; if no position qualified, both are written as empty strings.
				newIndexes.put(invoicesCodesIndexId, StringUtils.join(newCodesList, ";"));
				log.debug("Nowa wartości dla indeksu [" + SAD_DOC_CLASS_INDEX_NAME_INV_CODE + "] "
						+StringUtils.join(newCodesList, ";"));
				
				newIndexes.put(invoicesIndexId, StringUtils.join(newInvoicesList, ";"));
				log.debug("Nowa wartości dla indeksu [" + SAD_DOC_CLASS_INDEX_NAME_INV + "] "
						+StringUtils.join(newInvoicesList, ";"));
				
				// Ustawia zmodyfikowaną listę indeksów
				definition.setIndexes(newIndexes);
			} else {
				// With unequal lengths the pairs cannot be matched, so the only setIndexes call
				// made is the earlier one with a map lacking both invoice entries.
				log.debug("Niezgodności długości listy wartości dla indeksu o nazwie [" +
						SAD_DOC_CLASS_INDEX_NAME_INV_CODE + "] i [" +  
						SAD_DOC_CLASS_INDEX_NAME_INV + "]");
			}
		} else {
			// Same outcome when either list is empty: the definition was last set with the map
			// lacking both invoice entries.
			log.debug("Brak wartości dla indeksu o nazwie [" +
					SAD_DOC_CLASS_INDEX_NAME_INV_CODE + "] lub [" +  
					SAD_DOC_CLASS_INDEX_NAME_INV  + "]");
		}
	}
	
	/**
	 * Sumuje wartości kwot cła i podatku VAT w walucie
	 * @param definition
	 * @param dutyAmountIndexId
	 * @param vatAmountIndexId
	 */
	private void setAmountData(DocumentDefinition definition, 
			Long dutyAmountIndexId, Long vatAmountIndexId) {
		
		// Lista opłat dla nowych indeksów
		final List<String> chargeTypesList = new ArrayList<String>();
		// Amounts line up by position with the types read from the duty index.
		final List<String> chargeAmountsList = new ArrayList<String>();
		// Collects all other entries; the two totals are added to it later.
		final Map<Long, Object> newIndexes = new HashMap<Long, Object>();
		
		// Odnajdują wszystkie wpisy dla nowych indeksów i usuwa je z definicji indeksów
		definition.getIndexes().forEach((key, value) -> {
			if(Long.compare(key, dutyAmountIndexId) == 0) {
				// The duty index's own values are taken as charge type codes, not as amounts.
				chargeTypesList.addAll(Arrays.asList(StringUtils.split(String.valueOf(value), ";")));
				log.debug("Indeks o nazwie [" + SAD_DOC_CLASS_INDEX_NAME_DUTY_AMOUNT + "]"
						+ " posiada wartości: " + chargeTypesList);
			} else if(Long.compare(key, vatAmountIndexId) == 0) {
				// The VAT index's values are taken as the amounts, one per type.
				chargeAmountsList.addAll(Arrays.asList(StringUtils.split(String.valueOf(value), ";")));
				log.debug("Indeks o nazwie [" + SAD_DOC_CLASS_INDEX_NAME_VAT_AMOUNT + "]"
						+ " posiada wartości: " + chargeAmountsList);
			} else {
				newIndexes.put(key, value);
			}
		});	
		
		// Ustawia indeksy dokumentu bez indeksów id opłat i kwoty
		definition.setIndexes(newIndexes);
		
		// Ujednolica wartości indeksów w liście
		if(!chargeTypesList.isEmpty() && !chargeAmountsList.isEmpty()) {
			// Sprawdza czy listy indeksów są tej samej długości
			if(chargeTypesList.size() == chargeAmountsList.size()) {
				// Totals start at zero, so when no type starts with A or B both indexes receive
				// 0.0.
				Double sumDutyAmount = 0.0;
				Double sumVATAmount= 0.0;
				
				// Example: types "A10;B00;C29" with amounts "12.5;40;3" give duty 12.5 and VAT
				// 40.0; the C entry is ignored.
				for(int i=0; i<chargeTypesList.size(); i++) {
					String chargType = chargeTypesList.get(i);
					
					// Sumuje opłaty o typie zaczynającym się od A (cło) lub B (VAT)
					if(StringUtils.startsWith(chargType, "A")) {
						// Double.valueOf throws NumberFormatException on a non-numeric amount such
						// as "12,5", and nothing here catches it; amounts whose type starts with
						// neither A nor B are never parsed.
						Double chargeAmount = Double.valueOf(chargeAmountsList.get(i));
						sumDutyAmount = Double.sum(sumDutyAmount, chargeAmount);
					} else if(StringUtils.startsWith(chargType, "B")) {
						Double chargeAmount = Double.valueOf(chargeAmountsList.get(i));
						sumVATAmount = Double.sum(sumVATAmount, chargeAmount);
					}
				}
				
				
				// The duty total is stored as a String, for example "12.5", while the VAT total
				// below is stored as the Double itself.
				newIndexes.put(dutyAmountIndexId, String.valueOf(sumDutyAmount));
				log.debug("Nowa wartości dla indeksu [" + SAD_DOC_CLASS_INDEX_NAME_DUTY_AMOUNT + "] "
						+ sumDutyAmount);
				
				newIndexes.put(vatAmountIndexId, sumVATAmount);
				log.debug("Nowa wartości dla indeksu [" + SAD_DOC_CLASS_INDEX_NAME_VAT_AMOUNT + "] "
						+ sumVATAmount);
				
				// Ustawia zmodyfikowaną listę indeksów
				definition.setIndexes(newIndexes);
			} else {
				// On a length mismatch no total is computed, and the definition keeps the map set
				// earlier, without both amount entries.
				log.debug("Niezgodności długości listy wartości dla indeksu o nazwie [" +
						SAD_DOC_CLASS_INDEX_NAME_DUTY_AMOUNT + "] i [" +  
						SAD_DOC_CLASS_INDEX_NAME_VAT_AMOUNT + "]");
			}
		} else {
			log.debug("Brak wartości dla indeksu o nazwie [" +
					SAD_DOC_CLASS_INDEX_NAME_DUTY_AMOUNT + "] lub [" +  
					SAD_DOC_CLASS_INDEX_NAME_VAT_AMOUNT  + "]");
		}
	}
	
	/**
	 * Ujednolica wartości wszystkich indeksów opłat
	 * @param definition
	 * @param feeBaseIndexId
	 * @param feeRateIndexId
	 * @param feePaymentMethodIndexId
	 * @param feeTypeIndexId
	 * @param feeAmountIndexId
	 */
	private void setFeeData(DocumentDefinition definition, 
			Long feeBaseIndexId, Long feeRateIndexId, Long feePaymentMethodIndexId, 
			Long feeTypeIndexId, Long feeAmountIndexId) {
		
		// Lista opłat dla nowych indeksów
		final List<String> feeBaseList = new ArrayList<String>();
		// Five parallel lists: position i across all of them describes one fee.
		final List<String> feeRateList = new ArrayList<String>();
		final List<String> feePaymentMethodList= new ArrayList<String>();
		final List<String> feeTypeList = new ArrayList<String>();
		final List<String> feeAmountList = new ArrayList<String>();
		// Non-fee entries are copied here and the rebuilt fee values are added back.
		final Map<Long, Object> newIndexes = new HashMap<Long, Object>();
		
		// Odnajdują wszystkie wpisy dla nowych indeksów i usuwa je z definicji indeksów
		definition.getIndexes().forEach((key, value) -> {
			if(Long.compare(key, feeBaseIndexId) == 0) {
				// Because splitting drops empty tokens, the lists stay aligned only if no fee
				// value has a gap such as "100;;200".
				feeBaseList.addAll(Arrays.asList(StringUtils.split(String.valueOf(value), ";")));
				log.debug("Indeks o nazwie [" + SAD_DOC_CLASS_INDEX_NAME_FEE_BASE + "]"
						+ " posiada wartości: " + feeBaseList);
			} else if(Long.compare(key, feeRateIndexId) == 0) {
				feeRateList.addAll(Arrays.asList(StringUtils.split(String.valueOf(value), ";")));
				log.debug("Indeks o nazwie [" + SAD_DOC_CLASS_INDEX_NAME_FEE_RATE + "]"
						+ " posiada wartości: " + feeRateList);
			} else if(Long.compare(key, feePaymentMethodIndexId) == 0) {
				feePaymentMethodList.addAll(Arrays.asList(StringUtils.split(String.valueOf(value), ";")));
				log.debug("Indeks o nazwie [" + SAD_DOC_CLASS_INDEX_NAME_FEE_PAYMENT_METHOD + "]"
						+ " posiada wartości: " + feePaymentMethodList);
			} else if(Long.compare(key, feeTypeIndexId) == 0) {
				feeTypeList.addAll(Arrays.asList(StringUtils.split(String.valueOf(value), ";")));
				log.debug("Indeks o nazwie [" + SAD_DOC_CLASS_INDEX_NAME_FEE_TYPE + "]"
						+ " posiada wartości: " + feeTypeList);
			} else if(Long.compare(key, feeAmountIndexId) == 0) {
				feeAmountList.addAll(Arrays.asList(StringUtils.split(String.valueOf(value), ";")));
				log.debug("Indeks o nazwie [" + SAD_DOC_CLASS_INDEX_NAME_FEE_AMOUNT + "]"
						+ " posiada wartości: " + feeAmountList);
			} else {
				newIndexes.put(key, value);
			}
		});
		
		// Ustawia indeksy dokumentu bez indeksów opłat
		definition.setIndexes(newIndexes);
		
		// Ujednolica wartości indeksów w liście
		if(!feeBaseList.isEmpty() && !feeRateList.isEmpty() && !feeTypeList.isEmpty() && 
				!feeAmountList.isEmpty()  && !feePaymentMethodList.isEmpty()) {
			// Sprawdza czy listy indeksów są tej samej długości
			if(feeBaseList.size() == feeRateList.size() && feeBaseList.size() == feePaymentMethodList.size() &&
					feeBaseList.size() == feeTypeList.size() && feeBaseList.size() == feeAmountList.size()) {

				// Reached only when all five lists are non-empty and equal in length.
				final List<String> newFeeBaseList = new ArrayList<String>();
				final List<String> newFeeRateList = new ArrayList<String>();
				final List<String> newFeePaymentMethodList= new ArrayList<String>();
				final List<String> newFeeTypeList = new ArrayList<String>();
				final List<String> newFeeAmountList = new ArrayList<String>();
				
				// Copies each position unchanged, so every fee value ends up as its non-empty
				// tokens re-joined with ";"; for example "5;;7" in all five indexes becomes "5;7".
				for(int i=0; i<feeTypeList.size(); i++) {
					newFeeBaseList.add(feeBaseList.get(i));
					newFeeRateList.add(feeRateList.get(i));
					newFeeTypeList.add(feeTypeList.get(i));
					newFeeAmountList.add(feeAmountList.get(i));
					newFeePaymentMethodList.add(feePaymentMethodList.get(i));
				}
				
				// Fee values are written back only on this path.
				newIndexes.put(feeBaseIndexId, StringUtils.join(newFeeBaseList, ";"));
				log.debug("Nowa wartości dla indeksu [" + SAD_DOC_CLASS_INDEX_NAME_FEE_BASE + "] "
						+StringUtils.join(newFeeBaseList, ";"));
				
				newIndexes.put(feeRateIndexId, StringUtils.join(newFeeRateList, ";"));
				log.debug("Nowa wartości dla indeksu [" + SAD_DOC_CLASS_INDEX_NAME_FEE_RATE + "] "
						+StringUtils.join(newFeeRateList, ";"));
				
				newIndexes.put(feePaymentMethodIndexId, StringUtils.join(newFeePaymentMethodList, ";"));
				log.debug("Nowa wartości dla indeksu [" + SAD_DOC_CLASS_INDEX_NAME_FEE_PAYMENT_METHOD + "] "
						+StringUtils.join(newFeePaymentMethodList, ";"));
				
				newIndexes.put(feeTypeIndexId, StringUtils.join(newFeeTypeList, ";"));
				log.debug("Nowa wartości dla indeksu [" + SAD_DOC_CLASS_INDEX_NAME_FEE_TYPE + "] "
						+StringUtils.join(newFeeTypeList, ";"));
				
				newIndexes.put(feeAmountIndexId, StringUtils.join(newFeeAmountList, ";"));
				log.debug("Nowa wartości dla indeksu [" + SAD_DOC_CLASS_INDEX_NAME_FEE_AMOUNT + "] "
						+StringUtils.join(newFeeAmountList, ";"));
				
				// Ustawia zmodyfikowaną listę indeksów
				definition.setIndexes(newIndexes);
			} else {
				// Every list is compared with the fee base list only, so each log line names the
				// base index together with the one whose length differs from it.
				if(feeBaseList.size() != feeRateList.size()) {
					log.debug("Niezgodności długości listy wartości dla indeksu o nazwie [" +
							SAD_DOC_CLASS_INDEX_NAME_FEE_BASE + "] i [" +  
							SAD_DOC_CLASS_INDEX_NAME_FEE_RATE + "]");
				}
				
				if(feeBaseList.size() != feePaymentMethodList.size()) {
					log.debug("Niezgodności długości listy wartości dla indeksu o nazwie [" +
							SAD_DOC_CLASS_INDEX_NAME_FEE_BASE + "] i [" +  
							SAD_DOC_CLASS_INDEX_NAME_FEE_PAYMENT_METHOD + "]");
				}
				
				if(feeBaseList.size() != feeTypeList.size()) {
					log.debug("Niezgodności długości listy wartości dla indeksu o nazwie [" +
							SAD_DOC_CLASS_INDEX_NAME_FEE_BASE + "] i [" +  
							SAD_DOC_CLASS_INDEX_NAME_FEE_TYPE + "]");
				}
				
				if(feeBaseList.size() != feeAmountList.size()) {
					log.debug("Niezgodności długości listy wartości dla indeksu o nazwie [" +
							SAD_DOC_CLASS_INDEX_NAME_FEE_BASE + "] i [" +  
							SAD_DOC_CLASS_INDEX_NAME_FEE_AMOUNT + "]");
				}				
			}
		} else {
			// An empty list means no fee value is written back; the definition keeps the map set
			// earlier without the five fee entries, and each empty list is logged.
			if(feeBaseList.isEmpty()) {
				log.debug("Brak wartości dla indeksu o nazwie [" +
						SAD_DOC_CLASS_INDEX_NAME_FEE_BASE + "]");
			}
			
			if(feeRateList.isEmpty()) {
				log.debug("Brak wartości dla indeksu o nazwie [" +
						SAD_DOC_CLASS_INDEX_NAME_FEE_RATE + "]");
			}
			
			if(feePaymentMethodList.isEmpty()) {
				log.debug("Brak wartości dla indeksu o nazwie [" +
						SAD_DOC_CLASS_INDEX_NAME_FEE_PAYMENT_METHOD + "]");
			}
			
			if(feeTypeList.isEmpty()) {
				log.debug("Brak wartości dla indeksu o nazwie [" +
						SAD_DOC_CLASS_INDEX_NAME_FEE_TYPE + "]");
			}
			
			if(feeAmountList.isEmpty()) {
				log.debug("Brak wartości dla indeksu o nazwie [" +
						SAD_DOC_CLASS_INDEX_NAME_FEE_AMOUNT + "]");
			}
		}
	}
	
	/**
	 * Pobiera indeks Id indeksu na podstawie nazwy
	 * @param documentClass
	 * @param indexName
	 * @return
	 */
	private Long getIndexIdByName(DocumentClass documentClass, String indexName) {
		// Linear scan of the class's indexes; if two share a name, the one the set's iterator
		// yields first wins.
		final Set<DocumentClassIndex> docClassIndexes = documentClass.getIndexes();
		
		for(DocumentClassIndex documentClassIndex : docClassIndexes) {
			if(StringUtils.equals(documentClassIndex.getName(), indexName)) {
				return documentClassIndex.getId();
			}
		}
		
		// null means the name is absent, which makes onDocumentUpload skip the step that needs it.
		return null;
	}
}
