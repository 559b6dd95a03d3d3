/*
 * Maps one workflow activity's parameters onto a voucher match request, sends it to the
 * VoucherMatchManager SOAP service and writes the reply back into workflow variables. definition
 * declares every parameter id. execute calls buildVoucherMatchVoInput, which copies the scalar
 * header values and hands four groups of parallel arrays to builders; each builder joins its
 * arrays index by index into rows and drops rows that are blank in the fields it checks. After the
 * call, satProcessValue copies the header results and splits the returned messages into four
 * parallel arrays. The string ids in definition and the keys read in the builders must stay
 * identical, because nothing else links them.
 */
package com.valdador.plugin.drosed.autotask;

import static com.valdador.plugin.drosed.tools.Functions.getValueFromArray;
import static com.valdador.plugin.drosed.tools.Functions.maxLength;
import static com.valdador.plugin.drosed.tools.Functions.toBigDecimal;
import static com.valdador.plugin.drosed.tools.Functions.toInteger;
import static com.valdador.plugin.drosed.tools.Functions.toXMLGregorianCalendar;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

import com.valdador.plugin.drosed.Categories;
import com.valdador.plugin.drosed.service.SoapParameteres;
import com.valdador.plugin.drosed.tools.Functions;
import com.valdador.plugin.drosed.webservice.exception.JDEException;
import com.valdador.plugin.drosed.webservice.hendler.SOAPHeaderHandler;
import com.valdador.plugin.drosed.webservice.voucher.match.manager.BusinessServiceException;
import com.valdador.plugin.drosed.webservice.voucher.match.manager.BusinessServiceException_Exception;
import com.valdador.plugin.drosed.webservice.voucher.match.manager.E1XeltoMessage;
import com.valdador.plugin.drosed.webservice.voucher.match.manager.ObjectFactory;
import com.valdador.plugin.drosed.webservice.voucher.match.manager.VoucherMatchInvoiceLineVoInput;
import com.valdador.plugin.drosed.webservice.voucher.match.manager.VoucherMatchJEVoInput;
import com.valdador.plugin.drosed.webservice.voucher.match.manager.VoucherMatchLineVoInput;
import com.valdador.plugin.drosed.webservice.voucher.match.manager.VoucherMatchManager;
import com.valdador.plugin.drosed.webservice.voucher.match.manager.VoucherMatchManagerService;
import com.valdador.plugin.drosed.webservice.voucher.match.manager.VoucherMatchReceiptVoInput;
import com.valdador.plugin.drosed.webservice.voucher.match.manager.VoucherMatchVoInput;
import com.valdador.plugin.drosed.webservice.voucher.match.manager.VoucherMatchVoOutput;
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
 * Workflow application whose definition method describes the parameters and whose execute method
 * performs the web service call; it holds no instance state, so all data passes through the
 * Parameters argument.
 */
@Application
public class VoucherMatch {

	private static final Logger log = LoggerFactory.getLogger(VoucherMatch.class);
	/**
	 * Service name appended to the configured WSDL host in execute to form the WSDL address; it
	 * must match the service's published endpoint name.
	 */
	static final String SERVICE_NAME = "VoucherMatchManager";

	/**
	 * Registers the application and all its parameters with the builder. Every parameter is
	 * optional, so any value may reach execute as null. Scalar parameters become header fields of
	 * the request. Array parameters carry a group suffix (JE journal entries, ML match lines, MIL
	 * invoice lines, R receipts) so that equal display names such as accountNumber stay apart by
	 * id. Parameters with suffix O are VARIABLE outputs written by satProcessValue: those
	 * described as header receive single values, those described as table receive arrays.
	 */
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		// The declared types decide how the builders read each value: FLOAT is read as Double,
		// DATE as joda LocalDate, INTEGER as Integer, and the array types as arrays of those
		// classes. Changing a type here without changing the matching get call changes what the
		// builders receive.
		builder.id("drosed.voucherMatchApp")
				.name("VoucherMatch")
				.description("WebService Soap: VoucherMatchManagerService")
				.category(Categories.DROSED)
				.icon(SilkIconPack.DATABASE)
				.parameter()
					.id("GLDate")
					.name("GLDate")
					.type(Types.DATE)
					.optional()
					.create()
				.parameter()
					.id("bankAccountIBAN")
					.name("bankAccountIBAN")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("bankAccountType")
					.name("bankAccountType")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("branchPlant")
					.name("branchPlant")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("currencyCode")
					.name("currencyCode")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("currencyExchangeRate")
					.name("currencyExchangeRate")
					.type(Types.FLOAT)
					.optional()
					.create()
				.parameter()
					.id("documentCompany")
					.name("documentCompany")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("documentNumber")
					.name("documentNumber")
					.type(Types.INTEGER)
					.optional()
					.create()
				.parameter()
					.id("documentType")
					.name("documentType")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("execute")
					.name("execute")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("invoiceDate")
					.name("invoiceDate")
					.type(Types.DATE)
					.optional()
					.create()
				.parameter()
					.id("origDocumentCompany")
					.name("origDocumentCompany")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("origDocumentNumber")
					.name("origDocumentNumber")
					.type(Types.INTEGER)
					.optional()
					.create()
				.parameter()
					.id("origDocumentType")
					.name("origDocumentType")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("origInvoiceNumber")
					.name("origInvoiceNumber")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("payeeAddress")
					.name("payeeAddress")
					.type(Types.INTEGER)
					.optional()
					.create()
				.parameter()
					.id("paymentInstrument")
					.name("paymentInstrument")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("paymentTermsCode")
					.name("paymentTermsCode")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("sentToAddress")
					.name("sentToAddress")
					.type(Types.INTEGER)
					.optional()
					.create()
				.parameter()
					.id("supplierAddress")
					.name("supplierAddress")
					.type(Types.INTEGER)
					.optional()
					.create()
				.parameter()
					.id("taxLiabilityDate")
					.name("taxLiabilityDate")
					.type(Types.DATE)
					.optional()
					.create()
				.parameter()
					.id("taxServiceDate")
					.name("taxServiceDate")
					.type(Types.DATE)
					.optional()
					.create()
				.parameter()
					.id("vendorInvoiceNumber")
					.name("vendorInvoiceNumber")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("versionP0411")
					.name("versionP0411")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("versionP4314")
					.name("versionP4314")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("nr_ksef")
					.name("nr_ksef")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("data_wplywu_ksef")
					.name("data_wplywu_ksef")
					.type(Types.DATE)
					.optional()
					.create()
				// pozycje rezerwacji newJournalEntiresType
				.parameter()
					.id("accountNumberJE")
					.name("accountNumber")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("amountJE")
					.name("amount")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("nameExplanationJE")
					.name("nameExplanation")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("nameRemarkJE")
					.name("nameRemark")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("reference1JE")
					.name("reference1")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("reference2JE")
					.name("reference2")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("subledgerJE")
					.name("subledger")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("subledgerTypeJE")
					.name("subledgerType")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				// pozycje rezerwacji mapowania newJournalMatchEntriesType
				.parameter()
					.id("GLClassML")
					.name("GLClass")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("accountNumberML")
					.name("accountNumber")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("amountGrossML")
					.name("amountGross")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("amountTaxML")
					.name("amountTax")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("amountToMatchML")
					.name("amountToMatch")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("descriptionLine1ML")
					.name("descriptionLine1")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("descriptionLine2ML")
					.name("descriptionLine2")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("dueDateML")
					.name("dueDate")
					.type(Types.DATE_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("itemNumberML")
					.name("itemNumber")
					.type(Types.INTEGER_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("nameRemarkML")
					.name("nameRemark")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("orderCompanyML")
					.name("orderCompany")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("orderNumberML")
					.name("orderNumber")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("orderSuffixML")
					.name("orderSuffix")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("orderTypeML")
					.name("orderType")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("payStatusCodeML")
					.name("payStatusCode")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("paymentTermsCodeML")
					.name("paymentTermsCode")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("quantityML")
					.name("quantity")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("subledgerML")
					.name("subledger")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("subledgerTypeML")
					.name("subledgerType")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("taxAreaML")
					.name("taxArea")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("taxCodeML")
					.name("taxCode")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("taxExplanationCodeML")
					.name("taxExplanationCode")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("vendorRemarkML")
					.name("vendorRemark")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				// pozycje rezerwacji linii faktury newLinesType
				.parameter()
					.id("GLClassMIL")
					.name("GLClass")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("accountNumberMIL")
					.name("accountNumber")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("amountGrossMIL")
					.name("amountGross")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("amountTaxMIL")
					.name("amountTax")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("amountTaxNoTaxableMIL")
					.name("amountTaxNoTaxable")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("amountTaxableMIL")
					.name("amountTaxable")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("dueDateMIL")
					.name("dueDate")
					.type(Types.DATE_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("nameRemarkMIL")
					.name("nameRemark")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("payStatusCodeMIL")
					.name("payStatusCode")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("paymentTermsCodeMIL")
					.name("paymentTermsCode")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("quantityMIL")
					.name("quantity")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("taxExplanationCodeMIL")
					.name("taxExplanationCode")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("taxRateAreaMIL")
					.name("taxRateArea")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				// pozycje rezerwacji odbiory newReceiptsType
				.parameter()
					.id("GLClassR")
					.name("GLClass")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("amountR")
					.name("amount")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("amountGrossR")
					.name("amountGross")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("amountTaxR")
					.name("amountTax")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("descriptionLine1R")
					.name("descriptionLine1")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("descriptionLine2R")
					.name("descriptionLine2")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("dueDateR")
					.name("dueDate")
					.type(Types.DATE_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("nameRemarkR")
					.name("nameRemark")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("orderCompanyR")
					.name("orderCompany")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("orderLineNumberR")
					.name("orderLineNumber")
					.type(Types.INTEGER_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("orderNumberR")
					.name("orderNumber")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("orderSuffixR")
					.name("orderSuffix")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("orderTypeR")
					.name("orderType")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("payStatusCodeR")
					.name("payStatusCode")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("paymentTermsCodeR")
					.name("paymentTermsCode")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("quantityR")
					.name("quantity")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("receiptLineNumberR")
					.name("receiptLineNumber")
					.type(Types.INTEGER_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("subledgerR")
					.name("subledger")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("subledgerTypeR")
					.name("subledgerType")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("taxCodeR")
					.name("taxCode")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("taxExplanationCodeR")
					.name("taxExplanationCode")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("taxRateAreaR")
					.name("taxRateArea")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("vendorRemarkR")
					.name("vendorRemark")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				//VoucherMatchVoOutput
				.parameter()
					.id("documentCompanyO")
					.name("documentCompany")
					.description("Typ: Tekstowy, Umieszczenie: Nagłowek")
					.type(Types.VARIABLE)
					.optional()
					.create()
				.parameter()
					.id("documentNumberO")
					.name("documentNumber")
					.description("Typ: Całkowity, Umieszczenie: Nagłowek")
					.type(Types.VARIABLE)
					.optional()
					.create()
				.parameter()
					.id("documentTypeO")
					.name("documentType")
					.description("Typ: Tekstowy, Umieszczenie: Nagłowek")
					.type(Types.VARIABLE)
					.optional()
					.create()
				.parameter()
					.id("responseStatusO")
					.name("responseStatus")
					.description("Typ: Całkowity, Umieszczenie: Nagłowek")
					.type(Types.VARIABLE)
					.optional()
					.create()
				.parameter()
					.id("uniqueKeyIDO")
					.name("uniqueKeyID")
					.description("Typ: Całkowity, Umieszczenie: Nagłowek")
					.type(Types.VARIABLE)
					.optional()
					.create()
				.parameter()
					.id("filesNamesO")
					.name("filesName")
					.description("Typ: Tekstowy, Umieszczenie: Tabela\"")
					.type(Types.VARIABLE)
					.optional()
					.create()
				.parameter()
					.id("messagesO")
					.name("message")
					.description("Typ: Tekstowy, Umieszczenie: Tabela")
					.type(Types.VARIABLE)
					.optional()
					.create()
				.parameter()
					.id("messageCodesO")
					.name("messageCode")
					.description("Typ: Tekstowy, Umieszczenie: Tabela\"")
					.type(Types.VARIABLE)
					.optional()
					.create()
				.parameter()
					.id("requestMappingIndexesO")
					.name("requestMappingIndex")
					.description("Typ: Całkowity, Umieszczenie: Tabela\"")
					.type(Types.VARIABLE)
					.optional()
					.create();
	}

	/**
	 * Runs one voucher match. The request is built before any network work, so conversion failures
	 * surface before the service is contacted. Only the call itself sits inside the try block. A
	 * malformed URL or a failure while creating the service or port therefore propagates as it is,
	 * not wrapped in JDEException, and so does a failure inside satProcessValue.
	 */
	public void execute(ActivityContextMap activityContext, Parameters parameteres) throws Exception {
		log.debug("****** START VoucherMatchManager*********");
		// Building first means a DatatypeConfigurationException from a date conversion ends
		// execution before the WSDL is fetched.
		VoucherMatchVoInput voucherMatchVoInput = buildVoucherMatchVoInput(parameteres);

		// Plain string concatenation with no separator: a host value ending in "/ws/" yields
		// ".../ws/VoucherMatchManager?wsdl", so the configured host has to end with the path
		// separator itself.
		URL wsdlUrl = new URL(SoapParameteres.getWsdlHost() + SERVICE_NAME + "?wsdl");
		VoucherMatchManagerService voucherMatchManagerService = new VoucherMatchManagerService(wsdlUrl);
		// In JAX-WS the handler resolver must be set on the service before the port is obtained,
		// because a port picks up its handler chain when it is created; moving this line below
		// getVoucherMatchManagerPort would send requests without the header handlers.
		voucherMatchManagerService.setHandlerResolver(SOAPHeaderHandler.getHendlerResolver());

		VoucherMatchManager voucherMatchManager = voucherMatchManagerService.getVoucherMatchManagerPort();
		// Assigned only inside the try block; the compiler accepts its later use because every
		// catch branch throws.
		VoucherMatchVoOutput voucherMatchVoOput;
		// The specific business fault is caught before the general Exception; Java rejects the
		// reverse order, since the broader catch would make the narrower one unreachable.
		try {
			voucherMatchVoOput = voucherMatchManager.voucherMatch(voucherMatchVoInput);
		} catch (BusinessServiceException_Exception e) {
			StringBuilder sb = new StringBuilder();
			// The fault bean, when present, carries the service's own fault text, message and
			// request id, which give more detail than the exception message alone.
			BusinessServiceException info = e.getFaultInfo();
			// With fault info the three fields are joined into one multi-line text and also logged
			// at debug level; without it only the exception message is used and nothing is logged
			// here.
			if (info != null) {
				sb.append("faultInfo: ").append(info.getFaultInfo()).append("\n ");
				sb.append("message: ").append(info.getMessage()).append("\n ");
				sb.append("requestID: ").append(info.getRequestID()).append("\n");
				log.debug(sb.toString());
			} else {
				sb.append(e.getMessage());
			}
			// The original exception is kept as the cause, so the SOAP fault stays visible in
			// stack traces.
			throw new JDEException(sb.toString(), e);
		} catch (Exception e) {
			// Any other failure of the call, such as a transport or runtime error, is also
			// rethrown as JDEException with its own message and the original cause.
			throw new JDEException(e.getMessage(), e);
		}
		// Runs only after a successful call, so output variables are never written from a failed
		// request.
		satProcessValue(parameteres, voucherMatchVoOput);
		log.debug("****** STOP VoucherMatchManager*********");
	}

	/**
	 * Writes the service reply into the workflow's O variables. Header values go one to one into
	 * single variables. The message list is split column-wise into four arrays of equal length,
	 * where index i in each array belongs to the same message.
	 */
	private void satProcessValue(Parameters parameteres, VoucherMatchVoOutput voucherMatchVoOput) {
		Functions.setVariableValue(parameteres, "documentCompanyO", voucherMatchVoOput.getDocumentCompany());
		Functions.setVariableValue(parameteres, "documentNumberO", voucherMatchVoOput.getDocumentNumber());
		Functions.setVariableValue(parameteres, "documentTypeO", voucherMatchVoOput.getDocumentType());
		Functions.setVariableValue(parameteres, "responseStatusO", voucherMatchVoOput.getResponseStatus());
		Functions.setVariableValue(parameteres, "uniqueKeyIDO", voucherMatchVoOput.getUniqueKeyID());

		// Each message contributes one entry to each of the four output arrays, so the arrays stay
		// aligned by position.
		List<E1XeltoMessage> e1Messages = voucherMatchVoOput.getE1Messages();
		// All four arrays are sized from the same list size: for two messages each array has
		// length 2, and for no messages each is a zero-length array rather than null.
		String[] filesNames = new String[e1Messages.size()];
		String[] messages = new String[e1Messages.size()];
		String[] messageCodes = new String[e1Messages.size()];
		Integer[] requestMappingIndexes = new Integer[e1Messages.size()];
		// Copies field by field; a message whose field is null leaves a null at that position,
		// which Integer[] (not int[]) can hold for the mapping index.
		for(int i=0; i<e1Messages.size();i++){
			filesNames[i]=e1Messages.get(i).getFileName();
			messages[i]=e1Messages.get(i).getMessage();
			messageCodes[i]=e1Messages.get(i).getMessageCode();
			requestMappingIndexes[i]=e1Messages.get(i).getRequestMappingIndex();
		}

		// The arrays are written only after the loop has filled them completely.
		Functions.setVariableValue(parameteres, "filesNamesO", filesNames);
		Functions.setVariableValue(parameteres, "messagesO", messages);
		Functions.setVariableValue(parameteres, "messageCodesO", messageCodes);
		Functions.setVariableValue(parameteres, "requestMappingIndexesO", requestMappingIndexes);
	}

	/**
	 * Builds the full request object. Scalar header values come straight from Parameters and are
	 * converted where the service type differs (dates to XML calendars, the exchange rate to
	 * BigDecimal). The four row groups are then built by their own methods, and each non-null
	 * result is appended to the matching list of the request.
	 */
	private VoucherMatchVoInput buildVoucherMatchVoInput(Parameters parameteres) throws DatatypeConfigurationException {


		// One ObjectFactory is shared with all row builders, so every request part is created
		// through the same factory.
		ObjectFactory objFactory = new ObjectFactory();
		VoucherMatchVoInput voucherMatchVoInput = objFactory.createVoucherMatchVoInput();

		// Date parameters are read as joda LocalDate and converted by toXMLGregorianCalendar,
		// which is where the DatatypeConfigurationException declared by this method can arise.
		voucherMatchVoInput.setGLDate(toXMLGregorianCalendar(parameteres.get("GLDate",LocalDate.class)));
		voucherMatchVoInput.setBankAccountIBAN(parameteres.get("bankAccountIBAN",String.class));
		voucherMatchVoInput.setBankAccountType(parameteres.get("bankAccountType",String.class));
		voucherMatchVoInput.setBranchPlant(parameteres.get("branchPlant",String.class));
		voucherMatchVoInput.setCurrencyCode(parameteres.get("currencyCode",String.class));
		// The FLOAT parameter arrives as Double and is converted by toBigDecimal for the decimal
		// field of the request.
		voucherMatchVoInput.setCurrencyExchangeRate(toBigDecimal(parameteres.get("currencyExchangeRate",Double.class)));
		voucherMatchVoInput.setDocumentCompany(parameteres.get("documentCompany",String.class));
		// Integer parameters are passed through unchanged; an absent optional value reaches the
		// request as null.
		voucherMatchVoInput.setDocumentNumber(parameteres.get("documentNumber",Integer.class));
		voucherMatchVoInput.setDocumentType(parameteres.get("documentType",String.class));
		voucherMatchVoInput.setExecute(parameteres.get("execute",String.class));
		voucherMatchVoInput.setInvoiceDate(toXMLGregorianCalendar(parameteres.get("invoiceDate",LocalDate.class)));
		voucherMatchVoInput.setOrigDocumentCompany(parameteres.get("origDocumentCompany",String.class));
		voucherMatchVoInput.setOrigDocumentNumber(parameteres.get("origDocumentNumber",Integer.class));
		voucherMatchVoInput.setOrigDocumentType(parameteres.get("origDocumentType",String.class));
		voucherMatchVoInput.setOrigInvoiceNumber(parameteres.get("origInvoiceNumber",String.class));
		voucherMatchVoInput.setPayeeAddress(parameteres.get("payeeAddress",Integer.class));
		voucherMatchVoInput.setPaymentInstrument(parameteres.get("paymentInstrument",String.class));
		voucherMatchVoInput.setPaymentTermsCode(parameteres.get("paymentTermsCode",String.class));
		voucherMatchVoInput.setSentToAddress(parameteres.get("sentToAddress",Integer.class));
		voucherMatchVoInput.setSupplierAddress(parameteres.get("supplierAddress",Integer.class));
		voucherMatchVoInput.setTaxLiabilityDate(toXMLGregorianCalendar(parameteres.get("taxLiabilityDate",LocalDate.class)));
		voucherMatchVoInput.setTaxServiceDate(toXMLGregorianCalendar(parameteres.get("taxServiceDate",LocalDate.class)));
		voucherMatchVoInput.setVendorInvoiceNumber(parameteres.get("vendorInvoiceNumber",String.class));
		voucherMatchVoInput.setVersionP0411(parameteres.get("versionP0411",String.class));
		voucherMatchVoInput.setVersionP4314(parameteres.get("versionP4314",String.class));
		// The parameter ids nr_ksef and data_wplywu_ksef differ from the setter names, so these
		// two lines are the only mapping between them.
		voucherMatchVoInput.setNrKsef(parameteres.get("nr_ksef",String.class));
		voucherMatchVoInput.setDataWplywuKsef(toXMLGregorianCalendar(parameteres.get("data_wplywu_ksef",LocalDate.class)));

		// A null result means the journal entry arrays produced a length of 0, so nothing is added
		// and the request list stays as the factory created it.
		List<VoucherMatchJEVoInput> journalEntiresList = buildVoucherMatchJEVoInput(objFactory, parameteres);
		// The null check is needed because the builders return null rather than an empty list when
		// they find no rows; addAll(null) would throw.
		if (journalEntiresList != null) {
			voucherMatchVoInput.getNewJournalEntries().addAll(journalEntiresList);
		}
		// Match lines are appended to the list returned by the getter; when every row was blank
		// the builder returns an empty list and addAll adds nothing.
		List<VoucherMatchLineVoInput> journalMatchEntriesList = buildVoucherMatchLine_voInput(objFactory, parameteres);
		if (journalMatchEntriesList != null) {
			voucherMatchVoInput.getNewJournalMatchEntries().addAll(journalMatchEntriesList);
		}

		// Invoice lines follow the same rule: a null result is skipped and a non-null one is
		// appended in input order.
		List<VoucherMatchInvoiceLineVoInput> linesList = buildVoucherMatchInvoiceLineVoInput(objFactory, parameteres);
		if(linesList != null){
			voucherMatchVoInput.getNewLines().addAll(linesList);
		}
		// Receipts are built last; the order of these four blocks fills independent lists and does
		// not change the result.
		List<VoucherMatchReceiptVoInput> reciepts= buildVoucherMatchReceiptesVoInput(objFactory, parameteres);
		if (reciepts != null) {
			voucherMatchVoInput.getNewReceipts().addAll(reciepts);
		}
		// Null header values are left unset in the request object rather than replaced by
		// defaults.
		return voucherMatchVoInput;
	}

/**
 * Builds match lines from the ML parameter arrays. The arrays are parallel: row i takes element i
 * from each array through getValueFromArray. The row count is the length folded over all arrays by
 * maxLength. Each row is checked by isEmptyMatchLine, and only rows with some value are kept, so
 * the returned list can be shorter than the row count.
 */
private List<VoucherMatchLineVoInput> buildVoucherMatchLine_voInput(ObjectFactory objFactory, Parameters parameteres) throws DatatypeConfigurationException {

		// Rows are appended in input order, but a dropped blank row shifts later rows down: three
		// input rows with a blank middle row produce a list of two, and the third input row sits
		// at position 1 in the request.
		List<VoucherMatchLineVoInput> result = new ArrayList<>();

		// Each array is read with its declared type; every one may be null because the parameters
		// are optional.
		String[] GLClassArr = parameteres.get("GLClassML", String[].class);
		String[] accountNumberArr = parameteres.get("accountNumberML", String[].class);
		Double[] amountGrossArr = parameteres.get("amountGrossML", Double[].class);
		Double[] amountTaxArr = parameteres.get("amountTaxML", Double[].class);
		Double[] amountToMatchArr = parameteres.get("amountToMatchML", Double[].class);
		String[] descriptionLine1Arr = parameteres.get("descriptionLine1ML", String[].class);
		String[] descriptionLine2Arr = parameteres.get("descriptionLine2ML", String[].class);
		LocalDate[] dueDateArr = parameteres.get("dueDateML", LocalDate[].class);
		Integer[] itemNumberArr = parameteres.get("itemNumberML", Integer[].class);
		String[] nameRemarkArr = parameteres.get("nameRemarkML", String[].class);
		String[] orderCompanyArr = parameteres.get("orderCompanyML", String[].class);
		String[] orderNumberArr = parameteres.get("orderNumberML", String[].class);
		String[] orderSuffixArr = parameteres.get("orderSuffixML", String[].class);
		String[] orderTypeArr = parameteres.get("orderTypeML", String[].class);
		String[] payStatusCodeArr = parameteres.get("payStatusCodeML", String[].class);
		String[] paymentTermsCodeArr = parameteres.get("paymentTermsCodeML", String[].class);
		Double[] quantityArr = parameteres.get("quantityML", Double[].class);
		String[] subledgerArr = parameteres.get("subledgerML", String[].class);
		String[] subledgerTypeArr = parameteres.get("subledgerTypeML", String[].class);
		String[] taxAreaArr = parameteres.get("taxAreaML", String[].class);
		String[] taxCodeArr = parameteres.get("taxCodeML", String[].class);
		String[] taxExplanationCodeArr = parameteres.get("taxExplanationCodeML", String[].class);
		String[] vendorRemarkArr = parameteres.get("vendorRemarkML", String[].class);

		// The running value starts at 0 and is passed through maxLength once per array, so every
		// array in the group takes part in deciding how many rows are built.
		int arrayLength = 0;
		arrayLength = maxLength(arrayLength, GLClassArr);
		arrayLength = maxLength(arrayLength, accountNumberArr);
		arrayLength = maxLength(arrayLength, amountGrossArr);
		arrayLength = maxLength(arrayLength, amountTaxArr);
		arrayLength = maxLength(arrayLength, amountToMatchArr);
		arrayLength = maxLength(arrayLength, descriptionLine1Arr);
		arrayLength = maxLength(arrayLength, descriptionLine2Arr);
		arrayLength = maxLength(arrayLength, dueDateArr);
		arrayLength = maxLength(arrayLength, itemNumberArr);
		arrayLength = maxLength(arrayLength, nameRemarkArr);
		arrayLength = maxLength(arrayLength, orderCompanyArr);
		arrayLength = maxLength(arrayLength, orderNumberArr);
		arrayLength = maxLength(arrayLength, orderSuffixArr);
		arrayLength = maxLength(arrayLength, orderTypeArr);
		arrayLength = maxLength(arrayLength, payStatusCodeArr);
		arrayLength = maxLength(arrayLength, paymentTermsCodeArr);
		arrayLength = maxLength(arrayLength, quantityArr);
		arrayLength = maxLength(arrayLength, subledgerArr);
		arrayLength = maxLength(arrayLength, subledgerTypeArr);
		arrayLength = maxLength(arrayLength, taxAreaArr);
		arrayLength = maxLength(arrayLength, taxCodeArr);
		arrayLength = maxLength(arrayLength, taxExplanationCodeArr);
		arrayLength = maxLength(arrayLength, vendorRemarkArr);


		// A folded length of 0 returns null instead of an empty list; the caller checks for null
		// before adding.
		if(arrayLength==0){
			return null;
		}

		// Each index builds a fresh object, so rows never share state.
		for(int i=0;i<arrayLength;i++){
			// Values are fetched through getValueFromArray with the same index i across arrays of
			// possibly different lengths; what a shorter or null array yields at i is decided
			// there.
			VoucherMatchLineVoInput journalMatchEntries = objFactory.createVoucherMatchLineVoInput();
			 journalMatchEntries.setAccountNumber(getValueFromArray(i, accountNumberArr));
			 journalMatchEntries.setAmountGross(toBigDecimal(getValueFromArray(i, amountGrossArr)));
			 journalMatchEntries.setAmountTax(toBigDecimal(getValueFromArray(i, amountTaxArr)));
			 journalMatchEntries.setAmountToMatch(toBigDecimal(getValueFromArray(i, amountToMatchArr)));
			 journalMatchEntries.setDescriptionLine1(getValueFromArray(i, descriptionLine1Arr));
			 journalMatchEntries.setDescriptionLine2(getValueFromArray(i, descriptionLine2Arr));
			 journalMatchEntries.setDueDate(toXMLGregorianCalendar(getValueFromArray(i, dueDateArr)));
			 journalMatchEntries.setGLClass(getValueFromArray(i, GLClassArr));
			 journalMatchEntries.setItemNumber(getValueFromArray(i, itemNumberArr));
			 journalMatchEntries.setNameRemark(getValueFromArray(i, nameRemarkArr));
			 journalMatchEntries.setOrderCompany(getValueFromArray(i, orderCompanyArr));
			 // The order number parameter is declared as a string array but the request field is
			 // set from toInteger, so the string is converted here for each row.
			 journalMatchEntries.setOrderNumber(toInteger(getValueFromArray(i, orderNumberArr)));
			 journalMatchEntries.setOrderSuffix(getValueFromArray(i, orderSuffixArr));
			 journalMatchEntries.setOrderType(getValueFromArray(i, orderTypeArr));
			 journalMatchEntries.setPaymentTermsCode(getValueFromArray(i, paymentTermsCodeArr));
			 journalMatchEntries.setPayStatusCode(getValueFromArray(i, payStatusCodeArr));
			 journalMatchEntries.setQuantity(toBigDecimal(getValueFromArray(i, quantityArr)));
			 journalMatchEntries.setSubledger(getValueFromArray(i, subledgerArr));
			 journalMatchEntries.setSubledgerType(getValueFromArray(i, subledgerTypeArr));
			 journalMatchEntries.setTaxArea(getValueFromArray(i, taxAreaArr));
			 journalMatchEntries.setTaxCode(getValueFromArray(i, taxCodeArr));
			 journalMatchEntries.setTaxExplanationCode(getValueFromArray(i, taxExplanationCodeArr));
			 journalMatchEntries.setVendorRemark(getValueFromArray(i, vendorRemarkArr));

			// Blank rows are skipped rather than sent, so arrays padded with empty entries do not
			// produce empty lines in the request.
			if(!isEmptyMatchLine(journalMatchEntries)){
				result.add(journalMatchEntries);
			}


		}

		// Reached only when the folded length was positive; the list may still be empty if all
		// rows were blank.
		return result;
	}

	/**
	 * Reports whether a match line has nothing in it. Strings count only when isNotBlank holds, so
	 * null, empty and whitespace-only text all count as empty. Numbers, dates and the item number
	 * count as soon as they are non-null, including a zero amount. The checks cover every field
	 * set by buildVoucherMatchLine_voInput, and the first filled field found returns false at
	 * once.
	 */
	private Boolean isEmptyMatchLine(VoucherMatchLineVoInput journalMatchEntries) {
		// An account number of "   " fails isNotBlank and does not keep the row.
		if(isNotBlank(journalMatchEntries.getAccountNumber())){
			return false;
		}
		// BigDecimal fields are compared only against null, so an amount of 0 is enough to keep
		// the row.
		if(journalMatchEntries.getAmountGross()!=null){
			return false;
		}
		if(journalMatchEntries.getAmountTax()!=null){
			return false;
		}
		if(journalMatchEntries.getAmountToMatch()!=null){
			return false;
		}
		if(isNotBlank(journalMatchEntries.getDescriptionLine1())){
			return false;
		}
		if(isNotBlank(journalMatchEntries.getDescriptionLine2())){
			return false;
		}
		if(journalMatchEntries.getDueDate()!=null){
			return false;
		}
		if(isNotBlank(journalMatchEntries.getGLClass())){
			return false;
		}
		if(journalMatchEntries.getItemNumber()!=null){
			return false;
		}
		if(isNotBlank(journalMatchEntries.getNameRemark())){
			return false;
		}
		if(isNotBlank(journalMatchEntries.getOrderCompany())){
			return false;
		}
		if(journalMatchEntries.getOrderNumber() != null){
			return false;
		}
		if(isNotBlank(journalMatchEntries.getOrderSuffix())){
			return false;
		}
		if(isNotBlank(journalMatchEntries.getOrderType())){
			return false;
		}
		if(isNotBlank(journalMatchEntries.getPaymentTermsCode())){
			return false;
		}
		if(isNotBlank(journalMatchEntries.getPayStatusCode())){
			return false;
		}
		if(journalMatchEntries.getQuantity()!=null){
			return false;
		}
		if(isNotBlank(journalMatchEntries.getSubledger())){
			return false;
		}
		if(isNotBlank(journalMatchEntries.getSubledgerType())){
			return false;
		}
		if(isNotBlank(journalMatchEntries.getTaxArea())){
			return false;
		}
		if(isNotBlank(journalMatchEntries.getTaxCode())){
			return false;
		}
		if(isNotBlank(journalMatchEntries.getTaxExplanationCode())){
			return false;
		}
		if(isNotBlank(journalMatchEntries.getVendorRemark())){
			return false;
		}
		// Reached only when no checked field holds a value, which tells the builder to drop the
		// row.
		return true;
	}

	/**
	 * Builds journal entries from the eight JE parameter arrays. Row i combines element i of each
	 * array, the row count comes from folding maxLength over the arrays, and rows that
	 * isEmptyJournalEtry finds blank are left out. It returns null when the folded length is 0,
	 * otherwise a list that may be empty.
	 */
	private List<VoucherMatchJEVoInput> buildVoucherMatchJEVoInput(ObjectFactory objFactory, Parameters parameteres){

		// Filled in input order; positions in this list match input indexes only until the first
		// dropped row.
		List<VoucherMatchJEVoInput> result = new ArrayList<>();

		// All eight arrays may be null since every JE parameter is optional.
		String[] accountNumberArr = parameteres.get("accountNumberJE", String[].class);
		Double[] amountArr = parameteres.get("amountJE", Double[].class);
		String[] nameExplanationArr = parameteres.get("nameExplanationJE", String[].class);
		String[] nameRemarkArr = parameteres.get("nameRemarkJE", String[].class);
		String[] reference1Arr = parameteres.get("reference1JE", String[].class);
		String[] reference2Arr = parameteres.get("reference2JE", String[].class);
		String[] subledgerArr = parameteres.get("subledgerJE", String[].class);
		String[] subledgerTypeArr = parameteres.get("subledgerTypeJE", String[].class);

		// Starts from 0 so that, with nothing to fold in, the method reaches the null return
		// below.
		int arrayLength = 0;
		arrayLength = maxLength(arrayLength, accountNumberArr);
		arrayLength = maxLength(arrayLength, amountArr);
		arrayLength = maxLength(arrayLength, nameExplanationArr);
		arrayLength = maxLength(arrayLength, nameRemarkArr);
		arrayLength = maxLength(arrayLength, reference1Arr);
		arrayLength = maxLength(arrayLength, reference2Arr);
		arrayLength = maxLength(arrayLength, subledgerArr);
		arrayLength = maxLength(arrayLength, subledgerTypeArr);

		// Null here tells buildVoucherMatchVoInput to add nothing for this group.
		if(arrayLength==0){
			return null;
		}

		// One entry object is created per index up to the folded length.
		for(int i=0;i<arrayLength;i++){
			VoucherMatchJEVoInput journalEntry = objFactory.createVoucherMatchJEVoInput();
			journalEntry.setAccountNumber(getValueFromArray(i, accountNumberArr));
			// The amount is the only numeric JE field and the only one converted, via toBigDecimal
			// from the Double parameter value.
			journalEntry.setAmount(toBigDecimal(getValueFromArray(i, amountArr)));
			journalEntry.setNameExplanation(getValueFromArray(i, nameExplanationArr));
			journalEntry.setNameRemark(getValueFromArray(i, nameRemarkArr));
			journalEntry.setReference1(getValueFromArray(i, reference1Arr));
			journalEntry.setReference2(getValueFromArray(i, reference2Arr));
			journalEntry.setSubledger(getValueFromArray(i, subledgerArr));
			journalEntry.setSubledgerType(getValueFromArray(i, subledgerTypeArr));

			// A row with, for example, only a subledger type of " " is dropped, because isNotBlank
			// treats whitespace as blank.
			if(!isEmptyJournalEtry(journalEntry)){
				result.add(journalEntry);
			}
		}
		// Returns the kept entries in input order.
		return result;
	}

	/**
	 * Reports whether a journal entry is empty: the amount counts when non-null, each string field
	 * counts when isNotBlank holds. The eight checks cover the eight fields the builder sets, and
	 * the first filled one returns false.
	 */
	private Boolean isEmptyJournalEtry(VoucherMatchJEVoInput journalEntry) {
		if(isNotBlank(journalEntry.getAccountNumber())){
			return false;
		}
		if(journalEntry.getAmount() != null){
			return false;
		}
		if(isNotBlank(journalEntry.getNameExplanation())){
			return false;
		}
		if(isNotBlank(journalEntry.getNameRemark())){
			return false;
		}
		if(isNotBlank(journalEntry.getReference1())){
			return false;
		}
		if(isNotBlank(journalEntry.getReference2())){
			return false;
		}
		if(isNotBlank(journalEntry.getSubledger())){
			return false;
		}
		if(isNotBlank(journalEntry.getSubledgerType())){
			return false;
		}
		// True means no field passed its check, so the builder skips the entry.
		return true;
	}

/**
 * Builds invoice lines from the MIL parameter arrays in the same way as the other groups: parallel
 * arrays are zipped by index up to the folded length and blank lines are dropped. Four amount
 * arrays and the quantity are converted from Double to BigDecimal, the due date from LocalDate to
 * an XML calendar.
 */
private List<VoucherMatchInvoiceLineVoInput> buildVoucherMatchInvoiceLineVoInput(ObjectFactory objFactory, Parameters parameteres) throws DatatypeConfigurationException {

		List<VoucherMatchInvoiceLineVoInput> result = new ArrayList<>();

		// These thirteen keys must match the MIL ids declared in definition exactly, including
		// case.
		String[] glClassArr = parameteres.get("GLClassMIL", String[].class);
		String[] accountNumberArr = parameteres.get("accountNumberMIL", String[].class);
		Double[] amountGrossesArr = parameteres.get("amountGrossMIL", Double[].class);
		Double[] amountTaxeArr = parameteres.get("amountTaxMIL", Double[].class);
		Double[] amountTaxNoTaxableArr = parameteres.get("amountTaxNoTaxableMIL", Double[].class);
		Double[] amountTaxableArr = parameteres.get("amountTaxableMIL", Double[].class);
		LocalDate[] dueDateArr = parameteres.get("dueDateMIL", LocalDate[].class);
		String[] nameRemarkArr = parameteres.get("nameRemarkMIL", String[].class);
		String[] payStatusCodeArr = parameteres.get("payStatusCodeMIL", String[].class);
		String[] paymentTermsCodeArr = parameteres.get("paymentTermsCodeMIL", String[].class);
		Double[] quantityArr = parameteres.get("quantityMIL", Double[].class);
		String[] taxExplanationCodeArr = parameteres.get("taxExplanationCodeMIL", String[].class);
		String[] taxRateAreaArr = parameteres.get("taxRateAreaMIL", String[].class);

		// Folds all thirteen arrays so that the longest one present decides how many lines are
		// built.
		int arrayLength = 0;
		arrayLength = maxLength(arrayLength, glClassArr);
		arrayLength = maxLength(arrayLength, accountNumberArr);
		arrayLength = maxLength(arrayLength, amountGrossesArr);
		arrayLength = maxLength(arrayLength, amountTaxeArr);
		arrayLength = maxLength(arrayLength, amountTaxNoTaxableArr);
		arrayLength = maxLength(arrayLength, amountTaxableArr);
		arrayLength = maxLength(arrayLength, dueDateArr);
		arrayLength = maxLength(arrayLength, nameRemarkArr);
		arrayLength = maxLength(arrayLength, payStatusCodeArr);
		arrayLength = maxLength(arrayLength, paymentTermsCodeArr);
		arrayLength = maxLength(arrayLength, quantityArr);
		arrayLength = maxLength(arrayLength, taxExplanationCodeArr);
		arrayLength = maxLength(arrayLength, taxRateAreaArr);


		// No lines at all yields null, which the caller treats the same as adding nothing.
		if(arrayLength==0){
			return null;
		}

		// Index i is read from every array, so the arrays must be aligned by row for a line to
		// combine the right values.
		for(int i=0;i<arrayLength;i++){
			VoucherMatchInvoiceLineVoInput line = objFactory.createVoucherMatchInvoiceLineVoInput();
			line.setAccountNumber(getValueFromArray(i, accountNumberArr));
			line.setAmountGross(toBigDecimal(getValueFromArray(i, amountGrossesArr)));
			line.setAmountTax(toBigDecimal(getValueFromArray(i, amountTaxeArr)));
			// The taxable and non-taxable amounts come from separate arrays and are set
			// independently; neither is derived from the gross or tax amount here.
			line.setAmountTaxable(toBigDecimal(getValueFromArray(i, amountTaxableArr)));
			line.setAmountTaxNoTaxable(toBigDecimal(getValueFromArray(i, amountTaxNoTaxableArr)));
			line.setDueDate(toXMLGregorianCalendar(getValueFromArray(i, dueDateArr)));
			line.setGLClass(getValueFromArray(i, glClassArr));
			line.setNameRemark(getValueFromArray(i, nameRemarkArr));
			line.setPaymentTermsCode(getValueFromArray(i, paymentTermsCodeArr));
			line.setPayStatusCode(getValueFromArray(i, payStatusCodeArr));
			line.setQuantity(toBigDecimal(getValueFromArray(i, quantityArr)));
			line.setTaxExplanationCode(getValueFromArray(i, taxExplanationCodeArr));
			line.setTaxRateArea(getValueFromArray(i, taxRateAreaArr));
			// A line survives if any one of its thirteen fields is filled, for example a lone
			// quantity of 0.
			if(!isEmptyMatchInvoiceLine(line)){
				result.add(line);
			}
		}

		// Returns lines in input order, minus blank ones.
		return result;
	}

	/**
	 * Reports whether an invoice line is empty: numeric and date fields count when non-null,
	 * strings when isNotBlank holds. The thirteen checks match the thirteen fields the builder
	 * sets, and the first filled field returns false.
	 */
	private Boolean isEmptyMatchInvoiceLine(VoucherMatchInvoiceLineVoInput matchInvoiceLine) {
		if(isNotBlank(matchInvoiceLine.getAccountNumber())){
			return false;
		}
		if(matchInvoiceLine.getAmountGross()!=null){
			return false;
		}
		if(matchInvoiceLine.getAmountTax()!=null){
			return false;
		}
		if(matchInvoiceLine.getAmountTaxable()!=null){
			return false;
		}
		if(matchInvoiceLine.getAmountTaxNoTaxable()!=null){
			return false;
		}
		if(matchInvoiceLine.getDueDate()!=null){
			return false;
		}
		if(isNotBlank(matchInvoiceLine.getGLClass())){
			return false;
		}
		if(isNotBlank(matchInvoiceLine.getNameRemark())){
			return false;
		}
		if(isNotBlank(matchInvoiceLine.getPaymentTermsCode())){
			return false;
		}
		if(isNotBlank(matchInvoiceLine.getPayStatusCode())){
			return false;
		}
		if(matchInvoiceLine.getQuantity()!=null){
			return false;
		}
		if(isNotBlank(matchInvoiceLine.getTaxExplanationCode())){
			return false;
		}
		if(isNotBlank(matchInvoiceLine.getTaxRateArea())){
			return false;
		}
		// True makes the builder drop the line.
		return true;
	}

	/**
	 * Builds receipts from the R parameter arrays: parallel arrays zipped by index up to the
	 * folded length, blank receipts left out. Amounts and quantity go from Double to BigDecimal,
	 * the order line number from Integer to BigDecimal, the order number from String through
	 * toInteger, and the receipt line number passes unchanged as Integer.
	 */
	private List<VoucherMatchReceiptVoInput> buildVoucherMatchReceiptesVoInput(ObjectFactory objFactory, Parameters parameteres) throws DatatypeConfigurationException {

		List<VoucherMatchReceiptVoInput> result = new ArrayList<>();

		// Twenty-three arrays, each possibly null; their keys must match the R ids in definition.
		String[] GLClassArr = parameteres.get("GLClassR", String[].class);
		Double[] amountArr = parameteres.get("amountR", Double[].class);
		Double[] amountGrossArr = parameteres.get("amountGrossR", Double[].class);
		Double[] amountTaxArr = parameteres.get("amountTaxR", Double[].class);
		String[] descriptionLine1Arr = parameteres.get("descriptionLine1R", String[].class);
		String[] descriptionLine2Arr = parameteres.get("descriptionLine2R", String[].class);
		LocalDate[] dueDateArr = parameteres.get("dueDateR", LocalDate[].class);
		String[] nameRemarkArr = parameteres.get("nameRemarkR", String[].class);
		String[] orderCompanyArr = parameteres.get("orderCompanyR", String[].class);
		Integer[] orderLineNumberArr = parameteres.get("orderLineNumberR", Integer[].class);
		String[] orderNumberArr = parameteres.get("orderNumberR", String[].class);
		String[] orderSuffixArr = parameteres.get("orderSuffixR", String[].class);
		String[] orderTypeArr = parameteres.get("orderTypeR", String[].class);
		String[] payStatusCodeArr = parameteres.get("payStatusCodeR", String[].class);
		String[] paymentTermsCodeArr = parameteres.get("paymentTermsCodeR", String[].class);
		Double[] quantityArr = parameteres.get("quantityR", Double[].class);
		Integer[] receiptLineNumberArr = parameteres.get("receiptLineNumberR", Integer[].class);
		String[] subledgerArr = parameteres.get("subledgerR", String[].class);
		String[] subledgerTypeArr = parameteres.get("subledgerTypeR", String[].class);
		String[] taxCodeArr = parameteres.get("taxCodeR", String[].class);
		String[] taxExplanationCodeArr = parameteres.get("taxExplanationCodeR", String[].class);
		String[] taxRateAreaArr = parameteres.get("taxRateAreaR", String[].class);
		String[] vendorRemarkArr = parameteres.get("vendorRemarkR", String[].class);

		// Every receipt array is folded in, so one long array alone sets the number of receipts
		// built.
		int arrayLength = 0;
		arrayLength = maxLength(arrayLength, GLClassArr);
		arrayLength = maxLength(arrayLength, amountArr);
		arrayLength = maxLength(arrayLength, amountGrossArr);
		arrayLength = maxLength(arrayLength, amountTaxArr);
		arrayLength = maxLength(arrayLength, descriptionLine1Arr);
		arrayLength = maxLength(arrayLength, descriptionLine2Arr);
		arrayLength = maxLength(arrayLength, dueDateArr);
		arrayLength = maxLength(arrayLength, nameRemarkArr);
		arrayLength = maxLength(arrayLength, orderCompanyArr);
		arrayLength = maxLength(arrayLength, orderLineNumberArr);
		arrayLength = maxLength(arrayLength, orderNumberArr);
		arrayLength = maxLength(arrayLength, orderSuffixArr);
		arrayLength = maxLength(arrayLength, orderTypeArr);
		arrayLength = maxLength(arrayLength, payStatusCodeArr);
		arrayLength = maxLength(arrayLength, paymentTermsCodeArr);
		arrayLength = maxLength(arrayLength, quantityArr);
		arrayLength = maxLength(arrayLength, receiptLineNumberArr);
		arrayLength = maxLength(arrayLength, subledgerArr);
		arrayLength = maxLength(arrayLength, subledgerTypeArr);
		arrayLength = maxLength(arrayLength, taxCodeArr);
		arrayLength = maxLength(arrayLength, taxExplanationCodeArr);
		arrayLength = maxLength(arrayLength, taxRateAreaArr);
		arrayLength = maxLength(arrayLength, vendorRemarkArr);

		// Returns null when no receipt rows exist at all, the same contract as the other builders.
		if(arrayLength==0){
			return null;
		}

		// Each iteration creates one receipt from index i of every array.
		for(int i=0;i<arrayLength;i++){
			VoucherMatchReceiptVoInput reciepts = objFactory.createVoucherMatchReceiptVoInput();
			reciepts.setAmount(toBigDecimal(getValueFromArray(i, amountArr)));
			reciepts.setAmountGross(toBigDecimal(getValueFromArray(i, amountGrossArr)));
			reciepts.setAmountTax(toBigDecimal(getValueFromArray(i, amountTaxArr)));
			reciepts.setDescriptionLine1(getValueFromArray(i, descriptionLine1Arr));
			reciepts.setDescriptionLine2(getValueFromArray(i, descriptionLine2Arr));
			reciepts.setDueDate(toXMLGregorianCalendar(getValueFromArray(i, dueDateArr)));
			reciepts.setGLClass(getValueFromArray(i, GLClassArr));
			reciepts.setNameRemark(getValueFromArray(i, nameRemarkArr));
			reciepts.setOrderCompany(getValueFromArray(i, orderCompanyArr));
			// The order line number arrives as an Integer but the request field takes a
			// BigDecimal, so it is converted here.
			reciepts.setOrderLineNumber(toBigDecimal(getValueFromArray(i, orderLineNumberArr)));
			// Order numbers are declared as strings and converted with toInteger, as in the match
			// lines.
			reciepts.setOrderNumber(toInteger(getValueFromArray(i, orderNumberArr)));
			reciepts.setOrderSuffix(getValueFromArray(i, orderSuffixArr));
			reciepts.setOrderType(getValueFromArray(i, orderTypeArr));
			reciepts.setPaymentTermsCode(getValueFromArray(i, paymentTermsCodeArr));
			reciepts.setPayStatusCode(getValueFromArray(i, payStatusCodeArr));
			reciepts.setQuantity(toBigDecimal(getValueFromArray(i, quantityArr)));
			// The receipt line number is passed through as the Integer read from the parameter,
			// with no conversion.
			reciepts.setReceiptLineNumber(getValueFromArray(i, receiptLineNumberArr));
			reciepts.setSubledger(getValueFromArray(i, subledgerArr));
			reciepts.setSubledgerType(getValueFromArray(i, subledgerTypeArr));
			reciepts.setTaxCode(getValueFromArray(i, taxCodeArr));
			reciepts.setTaxExplanationCode(getValueFromArray(i, taxExplanationCodeArr));
			reciepts.setTaxRateArea(getValueFromArray(i, taxRateAreaArr));
			reciepts.setVendorRemark(getValueFromArray(i, vendorRemarkArr));

			// Only receipts that isEmptyMatchReceipt reports as filled are added, in input order.
			if(!isEmptyMatchReceipt(reciepts)){
				result.add(reciepts);
			}
		}

		// May be empty when every receipt row was blank; the caller's addAll then adds nothing.
		return result;
	}
	/**
	 * Reports whether a receipt has nothing in the fields it checks. Numeric and date fields count
	 * when non-null, strings when isNotBlank holds, so whitespace-only text is treated as empty.
	 * The checks run in a fixed order and the first filled field returns false.
	 */
	private Boolean isEmptyMatchReceipt(VoucherMatchReceiptVoInput reciepts) {
		if(reciepts.getAmount()!=null){
			return false;
		}
		if(reciepts.getAmountGross()!=null){
			return false;
		}
		if(reciepts.getAmountTax()!=null){
			return false;
		}
		if(isNotBlank(reciepts.getDescriptionLine1())){
			return false;
		}
		if(isNotBlank(reciepts.getDescriptionLine2())){
			return false;
		}
		if(reciepts.getDueDate()!=null){
			return false;
		}
		if(isNotBlank(reciepts.getGLClass())){
			return false;
		}
		if(isNotBlank(reciepts.getNameRemark())){
			return false;
		}
		if(isNotBlank(reciepts.getOrderCompany())){
			return false;
		}
		if(reciepts.getOrderLineNumber()!=null){
			return false;
		}
		if(isNotBlank(reciepts.getOrderSuffix())){
			return false;
		}
		if(isNotBlank(reciepts.getOrderType())){
			return false;
		}
		if(isNotBlank(reciepts.getPaymentTermsCode())){
			return false;
		}
		if(isNotBlank(reciepts.getPayStatusCode())){
			return false;
		}
		if(reciepts.getQuantity()!=null){
			return false;
		}
		if(reciepts.getReceiptLineNumber()!=null){
			return false;
		}
		if(isNotBlank(reciepts.getSubledger())){
			return false;
		}
		if(isNotBlank(reciepts.getSubledgerType())){
			return false;
		}
		if(isNotBlank(reciepts.getTaxCode())){
			return false;
		}
		if(isNotBlank(reciepts.getTaxExplanationCode())){
			return false;
		}
		if(isNotBlank(reciepts.getTaxRateArea())){
			return false;
		}
		if(isNotBlank(reciepts.getVendorRemark())){
			return false;
		}
		// True makes the builder skip this receipt.
		return true;
	}

}
