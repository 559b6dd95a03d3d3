/*
 * Defines a workflow application that posts one voucher entry to a SOAP web service and writes the
 * reply back into workflow variables. definition registers three kinds of parameters: header
 * values, parallel arrays for journal entries and lines, and variable-type outputs. execute reads
 * the inputs through buildVoucherEntryVoInput, which fills the header itself and hands each group
 * of arrays to a builder that turns index i of every array into one entry. The service port is
 * created on every call from a WSDL address built from SoapParameteres.getWsdlHost() and
 * SERVICE_NAME. Only a successful reply reaches satProcessValue, and a service failure is rethrown
 * as JDEException.
 */
package com.valdador.plugin.drosed.autotask;

import com.valdador.plugin.drosed.Categories;
import com.valdador.plugin.drosed.service.SoapParameteres;
import com.valdador.plugin.drosed.tools.Functions;
import com.valdador.plugin.drosed.webservice.exception.JDEException;
import com.valdador.plugin.drosed.webservice.hendler.SOAPHeaderHandler;
import com.valdador.plugin.drosed.webservice.voucher.entry.manager.BusinessServiceException;
import com.valdador.plugin.drosed.webservice.voucher.entry.manager.BusinessServiceException_Exception;
import com.valdador.plugin.drosed.webservice.voucher.entry.manager.E1XeltoMessage;
import com.valdador.plugin.drosed.webservice.voucher.entry.manager.ObjectFactory;
import com.valdador.plugin.drosed.webservice.voucher.entry.manager.VoucherEntryJEVoInput;
import com.valdador.plugin.drosed.webservice.voucher.entry.manager.VoucherEntryLineVoInput;
import com.valdador.plugin.drosed.webservice.voucher.entry.manager.VoucherEntryManager;
import com.valdador.plugin.drosed.webservice.voucher.entry.manager.VoucherEntryManagerService;
import com.valdador.plugin.drosed.webservice.voucher.entry.manager.VoucherEntryVoInput;
import com.valdador.plugin.drosed.webservice.voucher.entry.manager.VoucherEntryVoOutput;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class keeps no state apart from the logger and the service name, so each execute call builds
 * its own request, service client and port.
 */
@Application
public class VoucherEntry {

	private static final Logger log = LoggerFactory.getLogger(VoucherEntry.class);
	/**
	 * Used twice: in the description shown by definition, and as the path segment of the WSDL
	 * address in execute, where the "?wsdl" query is appended after it. Changing it changes both
	 * the displayed text and the endpoint that is fetched.
	 */
	final static String SERVICE_NAME = "VoucherEntryManager";

	/**
	 * The parameter ids declared here are the exact keys that the build methods read and that
	 * satProcessValue writes, so renaming an id means changing the matching string there as well.
	 * Every parameter is optional. The output parameters are of type VARIABLE because the workflow
	 * receives results through them rather than supplying values.
	 */
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {

		builder.id("drosed.voucherEntryApp").name("VoucherEntry").description("WebService Soap: " + SERVICE_NAME + "Service").category(Categories.DROSED).icon(SilkIconPack.DATABASE)

				//InputHeader
				.parameter().id("GLDate").name("GLDate").type(Types.DATE).optional().create()
				.parameter().id("bankAccountIBAN").name("bankAccountIBAN").type(Types.STRING).optional().create()
				.parameter().id("bankAccountType").name("bankAccountType").type(Types.STRING).optional().create()
				.parameter().id("branchPlant").name("branchPlant").type(Types.STRING).optional().create()
				.parameter().id("currencyCode").name("currencyCode").type(Types.STRING).optional().create()
				.parameter().id("currencyExchangeRate").name("currencyExchangeRate").type(Types.FLOAT).optional().create()
				.parameter().id("documentCompany").name("documentCompany").type(Types.STRING).optional().create()
				.parameter().id("documentNumber").name("documentNumber").type(Types.INTEGER).optional().create()
				.parameter().id("documentType").name("documentType").type(Types.STRING).optional().create()
				.parameter().id("execute").name("execute").type(Types.STRING).optional().create()
				.parameter().id("invoiceDate").name("invoiceDate").type(Types.DATE).optional().create()
				.parameter().id("origDocumentCompany").name("origDocumentCompany").type(Types.STRING).optional().create()
				.parameter().id("origDocumentNumber").name("origDocumentNumber").type(Types.INTEGER).optional().create()
				.parameter().id("origDocumentType").name("origDocumentType").type(Types.STRING).optional().create()
				.parameter().id("origInvoiceNumber").name("origInvoiceNumber").type(Types.STRING).optional().create()
				.parameter().id("payeeAddress").name("payeeAddress").type(Types.INTEGER).optional().create()
				.parameter().id("paymentInstrument").name("paymentInstrument").type(Types.STRING).optional().create()
				.parameter().id("paymentTermsCode").name("paymentTermsCode").type(Types.STRING).optional().create()
				.parameter().id("sentToAddress").name("sentToAddress").type(Types.INTEGER).optional().create()
				.parameter().id("supplierAddress").name("supplierAddress").type(Types.INTEGER).optional().create()
				.parameter().id("taxLiabilityDate").name("taxLiabilityDate").type(Types.DATE).optional().create()
				.parameter().id("taxServiceDate").name("taxServiceDate").type(Types.DATE).optional().create()
				.parameter().id("vendorInvoiceNumber").name("vendorInvoiceNumber").type(Types.STRING).optional().create()
				.parameter().id("versionP0411").name("versionP0411").type(Types.STRING).optional().create()
				.parameter().id("nr_ksef").name("nr_ksef").type(Types.STRING).optional().create()
				.parameter().id("data_wplywu_ksef").name("data_wplywu_ksef").type(Types.DATE).optional().create()

				//JournalEntries
				.parameter().id("accountNumberJE").name("accountNumber").type(Types.STRING_ARRAY).optional().create()
				.parameter().id("amountJE").name("amount").type(Types.FLOAT_ARRAY).optional().create()
				.parameter().id("nameExplanationJE").name("nameExplanation").type(Types.STRING_ARRAY).optional().create()
				.parameter().id("nameRemarkJE").name("nameRemark").type(Types.STRING_ARRAY).optional().create()
				.parameter().id("reference1JE").name("reference1").type(Types.STRING_ARRAY).optional().create()
				.parameter().id("reference2JE").name("reference2").type(Types.STRING_ARRAY).optional().create()
				.parameter().id("subledgerJE").name("subledger").type(Types.STRING_ARRAY).optional().create()
				.parameter().id("subledgerTypeJE").name("subledgerType").type(Types.STRING_ARRAY).optional().create()

				//Lines
				.parameter().id("amountGrossEL").name("amountGross").type(Types.FLOAT_ARRAY).optional().create()
				.parameter().id("amountTaxEL").name("amountTax").type(Types.FLOAT_ARRAY).optional().create()
				.parameter().id("amountTaxNoTaxableEL").name("amountTaxNoTaxable").type(Types.FLOAT_ARRAY).optional().create()
				.parameter().id("amountTaxableEL").name("amountTaxable").type(Types.FLOAT_ARRAY).optional().create()
				.parameter().id("dueToDateEL").name("dueToDate").type(Types.DATE_ARRAY).optional().create()
				.parameter().id("nameRemarkEL").name("nameRemark").type(Types.STRING_ARRAY).optional().create()
				.parameter().id("payStatusCodeEL").name("payStatusCode").type(Types.STRING_ARRAY).optional().create()
				.parameter().id("taxCodeEL").name("taxCode").type(Types.INTEGER_ARRAY).optional().create()
				.parameter().id("taxExplanationCodeEL").name("taxExplanationCode").type(Types.STRING_ARRAY).optional().create()
				.parameter().id("taxRateAreaEL").name("taxRateArea").type(Types.STRING_ARRAY).optional().create()

				//Output
				.parameter().id("documentCompanyO").name("documentCompany").description("Typ: Tekstowy, Umieszczenie: Nag\u0142owek").type(Types.VARIABLE).optional().create()
				.parameter().id("documentNumberO").name("documentNumber").description("Typ: Ca\u0142kowity, Umieszczenie: Nag\u0142owek").type(Types.VARIABLE).optional().create()
				.parameter().id("documentTypeO").name("documentType").description("Typ: Tekstowy, Umieszczenie: Nag\u0142owek").type(Types.VARIABLE).optional().create()
				.parameter().id("responseStatusO").name("responseStatus").description("Typ: Ca\u0142kowity, Umieszczenie: Nag\u0142owek").type(Types.VARIABLE).optional().create()
				.parameter().id("uniqueKeyIDO").name("uniqueKeyID").description("Typ: Ca\u0142kowity, Umieszczenie: Nag\u0142owek").type(Types.VARIABLE).optional().create()
				.parameter().id("filesNamesO").name("filesName").description("Typ: Tekstowy, Umieszczenie: Tabela\"").type(Types.VARIABLE).optional().create()
				.parameter().id("messagesO").name("message").description("Typ: Tekstowy, Umieszczenie: Tabela").type(Types.VARIABLE).optional().create()
				.parameter().id("messageCodesO").name("messageCode").description("Typ: Tekstowy, Umieszczenie: Tabela\"").type(Types.VARIABLE).optional().create()
				.parameter().id("requestMappingIndexesO").name("requestMappingIndex").description("Typ: Ca\u0142kowity, Umieszczenie: Tabela\"").type(Types.VARIABLE).optional().create();
	}

	/**
	 * The request is built before any network object is created, so a conversion failure in the
	 * builders stops the call before the WSDL is fetched. A malformed URL or a failure while
	 * creating the service or port propagates unchanged, because only the voucherEntry call is
	 * inside the try block.
	 */
	public void execute(ActivityContextMap activityContext, Parameters parameteres) throws Exception {
		log.debug("****** START VoucherEntryManager*********");

		VoucherEntryVoInput voucherEntry = buildVoucherEntryVoInput(parameteres);

		// The host value is concatenated with no separator added, so the string returned by
		// getWsdlHost must already end the way the service path expects.
		URL wsdlUrl = new URL(SoapParameteres.getWsdlHost() + SERVICE_NAME + "?wsdl");
		VoucherEntryManagerService voucherEntryManagerService = new VoucherEntryManagerService(wsdlUrl);
		// The handler resolver is set before getVoucherEntryManagerPort. JAX-WS applies a resolver
		// only to proxies created after it is set, so swapping these two lines would produce a
		// port without the SOAP header handler.
		voucherEntryManagerService.setHandlerResolver(SOAPHeaderHandler.getHendlerResolver());
		VoucherEntryManager voucherEntryManager = voucherEntryManagerService.getVoucherEntryManagerPort();

		VoucherEntryVoOutput voucherEntryVoOutput;
		// The specific BusinessServiceException_Exception catch must stay ahead of the generic
		// Exception catch. With the order reversed, the generic clause would take every fault and
		// the fault details would be lost. Any other exception keeps only its message, because the
		// original exception is not attached as a cause.
		try {
			voucherEntryVoOutput = voucherEntryManager.voucherEntry(voucherEntry);
		} catch (BusinessServiceException_Exception e) {

			StringBuilder sb = new StringBuilder();
			BusinessServiceException info = e.getFaultInfo();
			// When the fault carries its info object, the message combines the fault info, message
			// and request ID, and that text is also logged at debug level. Without the info
			// object, only the exception's own message is rethrown.
			if (info != null) {
				sb.append("faultInfo: ").append(info.getFaultInfo()).append("\n ");
				sb.append("message: ").append(info.getMessage()).append("\n ");
				sb.append("requestID: ").append(info.getRequestID()).append("\n");
				log.debug(sb.toString());
			} else {
				sb.append(e.getMessage());
			}
			throw new JDEException(sb.toString());
		} catch (Exception e) {
			throw new JDEException(e.getMessage());
		}

		// Reached only after a successful call, because both catch blocks throw.
		satProcessValue(parameteres, voucherEntryVoOutput);
		log.debug("****** STOP VoucherEntryManager*********");
	}

	/**
	 * Header fields of the reply are copied directly into their output variables. The E1 message
	 * list is split into four parallel arrays in which index i of each array describes the same
	 * message. For example, with two messages, filesNamesO[1], messagesO[1], messageCodesO[1] and
	 * requestMappingIndexesO[1] all come from the second message. An empty list yields four empty
	 * arrays, not unset variables.
	 */
	private void satProcessValue(Parameters parameteres, VoucherEntryVoOutput voucherEntryVoOutput) {
		Functions.setVariableValue(parameteres, "documentCompanyO", voucherEntryVoOutput.getDocumentCompany());
		Functions.setVariableValue(parameteres, "documentNumberO", voucherEntryVoOutput.getDocumentNumber());
		Functions.setVariableValue(parameteres, "documentTypeO", voucherEntryVoOutput.getDocumentType());
		Functions.setVariableValue(parameteres, "responseStatusO", voucherEntryVoOutput.getResponseStatus());
		Functions.setVariableValue(parameteres, "uniqueKeyIDO", voucherEntryVoOutput.getUniqueKeyID());

		List<E1XeltoMessage> e1Messages = voucherEntryVoOutput.getE1Messages();

		String[] filesNames = new String[e1Messages.size()];
		String[] messages = new String[e1Messages.size()];
		String[] messageCodes = new String[e1Messages.size()];
		// Integer[] rather than int[] keeps a null mapping index as null instead of failing on
		// unboxing.
		Integer[] requestMappingIndexes = new Integer[e1Messages.size()];

		for (int i = 0; i < e1Messages.size(); i++) {
			filesNames[i] = e1Messages.get(i).getFileName();
			messages[i] = e1Messages.get(i).getMessage();
			messageCodes[i] = e1Messages.get(i).getMessageCode();
			requestMappingIndexes[i] = e1Messages.get(i).getRequestMappingIndex();
		}
		Functions.setVariableValue(parameteres, "filesNamesO", filesNames);
		Functions.setVariableValue(parameteres, "messagesO", messages);
		Functions.setVariableValue(parameteres, "messageCodesO", messageCodes);
		Functions.setVariableValue(parameteres, "requestMappingIndexesO", requestMappingIndexes);
	}

	/**
	 * Header values are copied one to one. Parameters declared as DATE are read as Joda LocalDate
	 * and converted with toXMLGregorianCalendar, and the FLOAT exchange rate is read as Double and
	 * converted with toBigDecimal. Integer parameters go through without conversion. Journal
	 * entries are built before lines, and a null result from either builder means no array of that
	 * group produced a count, so the request's list stays as created.
	 */
	private VoucherEntryVoInput buildVoucherEntryVoInput(Parameters parameteres) throws DatatypeConfigurationException {
		ObjectFactory objFactory = new ObjectFactory();
		VoucherEntryVoInput result = objFactory.createVoucherEntryVoInput();

		result.setGLDate(Functions.toXMLGregorianCalendar(parameteres.get("GLDate", LocalDate.class)));
		result.setBankAccountIBAN(parameteres.get("bankAccountIBAN", String.class));
		result.setBankAccountType(parameteres.get("bankAccountType", String.class));
		result.setBranchPlant(parameteres.get("branchPlant", String.class));
		result.setCurrencyCode(parameteres.get("currencyCode", String.class));
		result.setCurrencyExchangeRate(Functions.toBigDecimal(parameteres.get("currencyExchangeRate", Double.class)));
		result.setDocumentCompany(parameteres.get("documentCompany", String.class));
		result.setDocumentNumber(parameteres.get("documentNumber", Integer.class));
		result.setDocumentType(parameteres.get("documentType", String.class));
		result.setExecute(parameteres.get("execute", String.class));
		result.setInvoiceDate(Functions.toXMLGregorianCalendar(parameteres.get("invoiceDate", LocalDate.class)));
		result.setOrigDocumentCompany(parameteres.get("origDocumentCompany", String.class));
		result.setOrigDocumentNumber(parameteres.get("origDocumentNumber", Integer.class));
		result.setOrigDocumentType(parameteres.get("origDocumentType", String.class));
		result.setOrigInvoiceNumber(parameteres.get("origInvoiceNumber", String.class));
		result.setPayeeAddress(parameteres.get("payeeAddress", Integer.class));
		result.setPaymentInstrument(parameteres.get("paymentInstrument", String.class));
		result.setPaymentTermsCode(parameteres.get("paymentTermsCode", String.class));
		result.setSentToAddress(parameteres.get("sentToAddress", Integer.class));
		result.setSupplierAddress(parameteres.get("supplierAddress", Integer.class));
		result.setTaxLiabilityDate(Functions.toXMLGregorianCalendar(parameteres.get("taxLiabilityDate", LocalDate.class)));
		result.setTaxServiceDate(Functions.toXMLGregorianCalendar(parameteres.get("taxServiceDate", LocalDate.class)));
		result.setVendorInvoiceNumber(parameteres.get("vendorInvoiceNumber", String.class));
		result.setVersionP0411(parameteres.get("versionP0411", String.class));
		// The parameter ids keep their underscore spelling, which differs from the setter names,
		// so the keys here must match the ids declared in definition exactly.
		result.setNrKsef(parameteres.get("nr_ksef", String.class));
		result.setDataWplywuKsef(Functions.toXMLGregorianCalendar(parameteres.get("data_wplywu_ksef", LocalDate.class)));

		List<VoucherEntryJEVoInput> journalEntries = buildVoucherEntryJournalEtries(objFactory, parameteres);
		// The builders return null for the zero-count case, so this check is needed before calling
		// addAll on the request's list.
		if (journalEntries != null) {
			result.getJournalEntries().addAll(journalEntries);
		}

		List<VoucherEntryLineVoInput> lines = buildVoucherEntryLines(objFactory, parameteres);
		if (lines != null) {
			result.getLines().addAll(lines);
		}

		return result;
	}

	/**
	 * Each of the ten arrays is one column of the line table, and line i collects the value at
	 * index i from every column. The method returns null rather than an empty list when the count
	 * is zero, and the caller relies on that. It declares DatatypeConfigurationException because
	 * of the due-date conversion inside the loop.
	 */
	private List<VoucherEntryLineVoInput> buildVoucherEntryLines(ObjectFactory objFactory, Parameters parameteres) throws DatatypeConfigurationException {
		List<VoucherEntryLineVoInput> result = new ArrayList<>();
        /*
        Arrays
         */
		Double[] amountGrossArr = parameteres.get("amountGrossEL", Double[].class);
		Double[] amountTaxArr = parameteres.get("amountTaxEL", Double[].class);
		Double[] amountTaxNoTaxableArr = parameteres.get("amountTaxNoTaxableEL", Double[].class);
		Double[] amountTaxableArr = parameteres.get("amountTaxableEL", Double[].class);
		LocalDate[] dueToDateArr = parameteres.get("dueToDateEL", LocalDate[].class);
		String[] nameRemarkArr = parameteres.get("nameRemarkEL", String[].class);
		String[] payStatusCodeArr = parameteres.get("payStatusCodeEL", String[].class);
		Integer[] taxCodeArr = parameteres.get("taxCodeEL", Integer[].class);
		String[] taxExplanationCodeArr = parameteres.get("taxExplanationCodeEL", String[].class);
		String[] taxRateAreaArr = parameteres.get("taxRateAreaEL", String[].class);

		//length calc
		int arrayLength = 0;
		// The count starts at 0 and is passed through Functions.maxLength once for each array in
		// turn, and the final value sets how many lines are built. A new column array must be
		// added to this chain as well as to the loop body, so that it takes part in the count.
		arrayLength = Functions.maxLength(arrayLength, amountGrossArr);
		arrayLength = Functions.maxLength(arrayLength, amountTaxArr);
		arrayLength = Functions.maxLength(arrayLength, amountTaxNoTaxableArr);
		arrayLength = Functions.maxLength(arrayLength, amountTaxableArr);
		arrayLength = Functions.maxLength(arrayLength, dueToDateArr);
		arrayLength = Functions.maxLength(arrayLength, nameRemarkArr);
		arrayLength = Functions.maxLength(arrayLength, payStatusCodeArr);
		arrayLength = Functions.maxLength(arrayLength, taxCodeArr);
		arrayLength = Functions.maxLength(arrayLength, taxExplanationCodeArr);
		arrayLength = Functions.maxLength(arrayLength, taxRateAreaArr);

		// A count that is still zero after every array has been passed in ends the method with
		// null, so the request receives no lines.
		if (arrayLength == 0)
			return null;

		// Every column is read through Functions.getValueFromArray instead of arr[i], so each
		// array is accessed the same way even when it is shorter than the count. What a position
		// past its end yields is decided by that helper.
		for (int i = 0; i < arrayLength; i++) {
			VoucherEntryLineVoInput line = objFactory.createVoucherEntryLineVoInput();
			// The four amount columns arrive as Double and are each converted to BigDecimal
			// separately for the service.
			line.setAmountGross(Functions.toBigDecimal(Functions.getValueFromArray(i, amountGrossArr)));
			line.setAmountTax(Functions.toBigDecimal(Functions.getValueFromArray(i, amountTaxArr)));
			line.setAmountTaxNoTaxable(Functions.toBigDecimal(Functions.getValueFromArray(i, amountTaxNoTaxableArr)));
			line.setAmountTaxable(Functions.toBigDecimal(Functions.getValueFromArray(i, amountTaxableArr)));
			// The due date is the only conversion in this loop that can throw
			// DatatypeConfigurationException.
			line.setDueToDate(Functions.toXMLGregorianCalendar(Functions.getValueFromArray(i, dueToDateArr)));
			line.setNameRemark(Functions.getValueFromArray(i, nameRemarkArr));
			line.setPayStatusCode(Functions.getValueFromArray(i, payStatusCodeArr));
			// taxCode is passed through as Integer with no conversion, matching the INTEGER_ARRAY
			// type declared for taxCodeEL.
			line.setTaxCode(Functions.getValueFromArray(i, taxCodeArr));
			line.setTaxExplanationCode(Functions.getValueFromArray(i, taxExplanationCodeArr));
			line.setTaxRateArea(Functions.getValueFromArray(i, taxRateAreaArr));
			result.add(line);
		}
		return result;
	}

	/**
	 * Uses the same column scheme as buildVoucherEntryLines, with eight arrays and one amount
	 * column converted to BigDecimal. No date column is involved, so nothing here declares
	 * DatatypeConfigurationException. It also returns null instead of an empty list when no array
	 * contributes to the count.
	 */
	private List<VoucherEntryJEVoInput> buildVoucherEntryJournalEtries(ObjectFactory objFactory, Parameters parameteres) {
		List<VoucherEntryJEVoInput> result = new ArrayList<>();
        /*
        Arrays
         */
		String[] accountNumberArr = parameteres.get("accountNumberJE", String[].class);
		Double[] amountArr = parameteres.get("amountJE", Double[].class);
		String[] nameExplanationArr = parameteres.get("nameExplanationJE", String[].class);
		String[] nameRemarkArr = parameteres.get("nameRemarkJE", String[].class);
		String[] reference1Arr = parameteres.get("reference1JE", String[].class);
		String[] reference2Arr = parameteres.get("reference2JE", String[].class);
		String[] subledgerArr = parameteres.get("subledgerJE", String[].class);
		String[] subledgerTypeArr = parameteres.get("subledgerTypeJE", String[].class);

		//length calc
		int arrayLength = 0;
		// The chain order does not affect the final count beyond each array being included once.
		// Any new journal column must be added both here and in the loop below.
		arrayLength = Functions.maxLength(arrayLength, accountNumberArr);
		arrayLength = Functions.maxLength(arrayLength, amountArr);
		arrayLength = Functions.maxLength(arrayLength, nameExplanationArr);
		arrayLength = Functions.maxLength(arrayLength, nameRemarkArr);
		arrayLength = Functions.maxLength(arrayLength, reference1Arr);
		arrayLength = Functions.maxLength(arrayLength, reference2Arr);
		arrayLength = Functions.maxLength(arrayLength, subledgerArr);
		arrayLength = Functions.maxLength(arrayLength, subledgerTypeArr);

		// With every journal array contributing nothing to the count, the method returns null and
		// buildVoucherEntryVoInput leaves the journal entry list as created.
		if (arrayLength == 0)
			return null;

		// Entry i takes the value at index i from all eight columns, read through
		// getValueFromArray so that arrays of different lengths are handled in one way.
		for (int i = 0; i < arrayLength; i++) {
			VoucherEntryJEVoInput jounranalEntry = objFactory.createVoucherEntryJEVoInput();
			jounranalEntry.setAccountNumber(Functions.getValueFromArray(i, accountNumberArr));
			// The amount is the only journal column that needs conversion, from Double to
			// BigDecimal. The string columns are set as read.
			jounranalEntry.setAmount(Functions.toBigDecimal(Functions.getValueFromArray(i, amountArr)));
			jounranalEntry.setNameExplanation(Functions.getValueFromArray(i, nameExplanationArr));
			jounranalEntry.setNameRemark(Functions.getValueFromArray(i, nameRemarkArr));
			jounranalEntry.setReference1(Functions.getValueFromArray(i, reference1Arr));
			jounranalEntry.setReference2(Functions.getValueFromArray(i, reference2Arr));
			jounranalEntry.setSubledger(Functions.getValueFromArray(i, subledgerArr));
			jounranalEntry.setSubledgerType(Functions.getValueFromArray(i, subledgerTypeArr));
			result.add(jounranalEntry);
		}
		return result;
	}
}
