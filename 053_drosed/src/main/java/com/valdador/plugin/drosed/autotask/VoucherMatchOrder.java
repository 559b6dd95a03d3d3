/*
 * Defines a workflow application that sends one voucher-match request to a SOAP service and writes
 * the reply back into workflow variables. definition declares the inputs, all optional: header
 * fields plus four groups of parallel arrays whose ids end in JE, ML, MIL and MO. It also declares
 * output variables whose ids end in O. execute turns the inputs into a VoucherMatchVoInput, where
 * each array group becomes a list of rows built index by index with all-blank rows dropped, then
 * calls voucherMatch on a port reached through a WSDL URL. On success it copies the reply's header
 * values and its message list into the outputs. The ids declared in definition are the same
 * strings that the builders and satProcessValue read and write, so renaming one means renaming it
 * in both places.
 */
package com.valdador.plugin.drosed.autotask;

import com.valdador.plugin.drosed.Categories;
import com.valdador.plugin.drosed.service.SoapParameteres;
import com.valdador.plugin.drosed.tools.Functions;
import com.valdador.plugin.drosed.webservice.exception.JDEException;
import com.valdador.plugin.drosed.webservice.hendler.SOAPHeaderHandler;
import com.valdador.plugin.drosed.webservice.voucher.match.ordermanager.BusinessServiceException;
import com.valdador.plugin.drosed.webservice.voucher.match.ordermanager.BusinessServiceException_Exception;
import com.valdador.plugin.drosed.webservice.voucher.match.ordermanager.E1XeltoMessage;
import com.valdador.plugin.drosed.webservice.voucher.match.ordermanager.ObjectFactory;
import com.valdador.plugin.drosed.webservice.voucher.match.ordermanager.VoucherMatchInvoiceLineVoInput;
import com.valdador.plugin.drosed.webservice.voucher.match.ordermanager.VoucherMatchJEVoInput;
import com.valdador.plugin.drosed.webservice.voucher.match.ordermanager.VoucherMatchLineVoInput;
import com.valdador.plugin.drosed.webservice.voucher.match.ordermanager.VoucherMatchOrderManager;
import com.valdador.plugin.drosed.webservice.voucher.match.ordermanager.VoucherMatchOrderManagerService;
import com.valdador.plugin.drosed.webservice.voucher.match.ordermanager.VoucherMatchOrderVoInput;
import com.valdador.plugin.drosed.webservice.voucher.match.ordermanager.VoucherMatchVoInput;
import com.valdador.plugin.drosed.webservice.voucher.match.ordermanager.VoucherMatchVoOutput;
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

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Workflow application whose definition method describes its parameters and whose execute method
 * performs the call; the class keeps no per-call state, since every value travels through the
 * Parameters argument.
 */
@Application
public class VoucherMatchOrder {

	/**
	 * Used only for debug output: the start and stop markers in execute and the assembled fault
	 * text when the service returns fault info.
	 */
	private static final Logger log = LoggerFactory
			.getLogger(VoucherMatchOrder.class);

	/**
	 * Serves both as the marker in the debug log lines and as the path segment of the WSDL URL, so
	 * changing it changes which service endpoint description is loaded.
	 */
	static final String SERVICE_NAME = "VoucherMatchOrderManager";

	/**
	 * Declares the application's identity and every parameter through one fluent builder chain;
	 * the intermediate variables only split the chain into the header, journal entry, match line,
	 * invoice line and order groups, and every input is created as optional.
	 */
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {

		// The id set here is the application's identifier in the workflow engine; the category and
		// icon only affect how the application is listed.
		ApplicationDefinitionBuilder appInfo = builder
				.id("drosed.voucherMatchOrderApp")
				.name("VoucherMatchOrder")
				.description("WebService Soap: VoucherMatchOrderManagerService")
				.category(Categories.DROSED).icon(SilkIconPack.DATABASE);

		// Header inputs map one to one onto the scalar setters in buildVoucherMatchVoInput; DATE
		// values are read there as LocalDate, FLOAT as Double and INTEGER as Integer, so a
		// declared type must stay in step with the class passed to parameteres.get.
		ApplicationDefinitionBuilder inputHeader = appInfo
				.parameter().id("GLDate").name("GLDate").type(Types.DATE)
				.optional().create()
				.parameter().id("bankAccountIBAN").name("bankAccountIBAN")
				.type(Types.STRING).optional().create()
				.parameter().id("bankAccountType").name("bankAccountType")
				.type(Types.STRING).optional().create()
				.parameter().id("branchPlant").name("branchPlant")
				.type(Types.STRING).optional().create()
				.parameter().id("currencyCode").name("currencyCode")
				.type(Types.STRING).optional().create()
				.parameter().id("currencyExchangeRate").name("currencyExchangeRate")
				.type(Types.FLOAT).optional().create()
				.parameter().id("documentCompany").name("documentCompany")
				.type(Types.STRING).optional().create()
				.parameter().id("documentNumber").name("documentNumber")
				.type(Types.INTEGER).optional().create()
				.parameter().id("documentType").name("documentType")
				.type(Types.STRING).optional().create()
				.parameter().id("execute").name("execute")
				.type(Types.STRING).optional().create()
				.parameter().id("invoiceDate").name("invoiceDate")
				.type(Types.DATE).optional().create()
				.parameter().id("origDocumentCompany").name("origDocumentCompany")
				.type(Types.STRING).optional().create()
				.parameter().id("origDocumentNumber").name("origDocumentNumber")
				.type(Types.INTEGER).optional().create()
				.parameter().id("origDocumentType").name("origDocumentType")
				.type(Types.STRING).optional().create()
				.parameter().id("origInvoiceNumber").name("origInvoiceNumber")
				.type(Types.STRING).optional().create()
				.parameter().id("payeeAddress").name("payeeAddress")
				.type(Types.INTEGER).optional().create()
				.parameter().id("paymentInstrument").name("paymentInstrument")
				.type(Types.STRING).optional().create()
				.parameter().id("paymentTermsCode").name("paymentTermsCode")
				.type(Types.STRING).optional().create()
				.parameter().id("sentToAddress").name("sentToAddress")
				.type(Types.INTEGER).optional().create()
				.parameter().id("supplierAddress").name("supplierAddress")
				.type(Types.INTEGER).optional().create()
				.parameter().id("taxLiabilityDate").name("taxLiabilityDate")
				.type(Types.DATE).optional().create()
				.parameter().id("taxServiceDate").name("taxServiceDate")
				.type(Types.DATE).optional().create()
				.parameter().id("vendorInvoiceNumber").name("vendorInvoiceNumber")
				.type(Types.STRING).optional().create()
				.parameter().id("versionP0411").name("versionP0411")
				.type(Types.STRING).optional().create()
				.parameter().id("versionP4314").name("versionP4314")
				.type(Types.STRING).optional().create()
				.parameter().id("nr_ksef").name("nr_ksef")
				.type(Types.STRING).optional().create()
				.parameter().id("data_wplywu_ksef").name("data_wplywu_ksef")
				.type(Types.DATE).optional().create();

		// Journal entry inputs carry the suffix JE in their ids while their display names drop it;
		// the ids are what buildVoucherMatchJEVoInput reads, and position i of every array
		// together forms the i-th entry.
		ApplicationDefinitionBuilder journalEntries = inputHeader
				.parameter().id("accountNumberJE").name("accountNumber")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("amountJE").name("amount")
				.type(Types.FLOAT_ARRAY).optional().create()
				.parameter().id("nameExplanationJE").name("nameExplanation")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("nameRemarkJE").name("nameRemark")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("reference1JE").name("reference1")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("reference2JE").name("reference2")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("subledgerJE").name("subledger")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("subledgerTypeJE").name("subledgerType")
				.type(Types.STRING_ARRAY).optional().create();

		// Match line inputs, suffix ML, read by buildVoucherMatchLineVoInput; orderNumberML is
		// declared as a string array but is converted to an integer per row before it reaches the
		// request.
		ApplicationDefinitionBuilder journalMatchEntries = journalEntries
				.parameter().id("GLClassML").name("GLClass")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("accountNumberML").name("accountNumber")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("amountGrossML").name("amountGross")
				.type(Types.FLOAT_ARRAY).optional().create()
				.parameter().id("amountTaxML").name("amountTax")
				.type(Types.FLOAT_ARRAY).optional().create()
				.parameter().id("amountToMatchML").name("amountToMatch")
				.type(Types.FLOAT_ARRAY).optional().create()
				.parameter().id("descriptionLine1ML").name("descriptionLine1")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("descriptionLine2ML").name("descriptionLine2")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("dueDateML").name("dueDate")
				.type(Types.DATE_ARRAY).optional().create()
				.parameter().id("itemNumberML").name("itemNumber")
				.type(Types.INTEGER_ARRAY).optional().create()
				.parameter().id("nameRemarkML").name("nameRemark")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("orderCompanyML").name("orderCompany")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("orderNumberML").name("orderNumber")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("orderSuffixML").name("orderSuffix")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("orderTypeML").name("orderType")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("payStatusCodeML").name("payStatusCode")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("paymentTermsCodeML").name("paymentTermsCode")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("quantityML").name("quantity")
				.type(Types.FLOAT_ARRAY).optional().create()
				.parameter().id("subledgerML").name("subledger")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("subledgerTypeML").name("subledgerType")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("taxAreaML").name("taxArea")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("taxCodeML").name("taxCode")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("taxExplanationCodeML").name("taxExplanationCode")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("vendorRemarkML").name("vendorRemark")
				.type(Types.STRING_ARRAY).optional().create();

		// Invoice line inputs, suffix MIL, read by buildVoucherMatchInvoiceLineVoInput; this group
		// has no order or subledger fields, only amounts, dates, codes and the tax rate area.
		ApplicationDefinitionBuilder lines = journalMatchEntries
				.parameter().id("GLClassMIL").name("GLClass")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("accountNumberMIL").name("accountNumber")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("amountGrossMIL").name("amountGross")
				.type(Types.FLOAT_ARRAY).optional().create()
				.parameter().id("amountTaxMIL").name("amountTax")
				.type(Types.FLOAT_ARRAY).optional().create()
				.parameter().id("amountTaxNoTaxableMIL").name("amountTaxNoTaxable")
				.type(Types.FLOAT_ARRAY).optional().create()
				.parameter().id("amountTaxableMIL").name("amountTaxable")
				.type(Types.FLOAT_ARRAY).optional().create()
				.parameter().id("dueDateMIL").name("dueDate")
				.type(Types.DATE_ARRAY).optional().create()
				.parameter().id("nameRemarkMIL").name("nameRemark")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("payStatusCodeMIL").name("payStatusCode")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("paymentTermsCodeMIL").name("paymentTermsCode")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("quantityMIL").name("quantity")
				.type(Types.FLOAT_ARRAY).optional().create()
				.parameter().id("taxExplanationCodeMIL").name("taxExplanationCode")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("taxRateAreaMIL").name("taxRateArea")
				.type(Types.STRING_ARRAY).optional().create();

		// Order inputs, suffix MO, read by buildVoucherMatchOrderVoInput; orderLineNumberMO is an
		// integer array that is turned into a decimal per row, and orderNumberMO is a string array
		// turned into an integer.
		ApplicationDefinitionBuilder orders = lines
				.parameter().id("GLClassMO").name("GLClass")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("amountMO").name("amount")
				.type(Types.FLOAT_ARRAY).optional().create()
				.parameter().id("amountGrossMO").name("amountGross")
				.type(Types.FLOAT_ARRAY).optional().create()
				.parameter().id("amountTaxMO").name("amountTax")
				.type(Types.FLOAT_ARRAY).optional().create()
				.parameter().id("descriptionLine1MO").name("descriptionLine1")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("descriptionLine2MO").name("descriptionLine2")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("dueDateMO").name("dueDate")
				.type(Types.DATE_ARRAY).optional().create()
				.parameter().id("nameRemarkMO").name("nameRemark")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("orderCompanyMO").name("orderCompany")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("orderLineNumberMO").name("orderLineNumber")
				.type(Types.INTEGER_ARRAY).optional().create()
				.parameter().id("orderNumberMO").name("orderNumber")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("orderSuffixMO").name("orderSuffix")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("orderTypeMO").name("orderType")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("payStatusCodeMO").name("payStatusCode")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("paymentTermsCodeMO").name("paymentTermsCode")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("quantityMO").name("quantity")
				.type(Types.FLOAT_ARRAY).optional().create()
				.parameter().id("subledgerMO").name("subledger")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("subledgerTypeMO").name("subledgerType")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("taxCodeMO").name("taxCode")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("taxExplanationCodeMO").name("taxExplanationCode")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("taxRateAreaMO").name("taxRateArea")
				.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("vendorRemarkMO").name("vendorRemark")
				.type(Types.STRING_ARRAY).optional().create();
				
		// Output variables are added as separate statements on the orders builder, with the
		// returned builder unused; each has VARIABLE type, so the user binds a process variable
		// that satProcessValue later fills under the same id.
		orders.parameter().id("documentCompanyO").name("documentCompany").description("Typ: Tekstowy, Umieszczenie: Nagłowek")
				.type(Types.VARIABLE).optional().create();
		orders.parameter().id("documentNumberO").name("documentNumber").description("Typ: Całkowity, Umieszczenie: Nagłowek").type(Types.VARIABLE)
				.optional().create();
		orders.parameter().id("documentTypeO").name("documentType").description("Typ: Tekstowy, Umieszczenie: Nagłowek").type(Types.VARIABLE)
				.optional().create();
		orders.parameter().id("responseStatusO").name("responseStatus").description("Typ: Całkowity, Umieszczenie: Nagłowek").type(Types.VARIABLE)
				.optional().create();
		orders.parameter().id("uniqueKeyIDO").name("uniqueKeyID").description("Typ: Całkowity, Umieszczenie: Nagłowek").type(Types.VARIABLE)
				.optional().create();
		// The table placement in the description marks the four outputs from here on as array
		// results, one element per message returned by the service, all filled together in
		// satProcessValue.
		orders.parameter().id("filesNamesO").name("filesName").description("Typ: Tekstowy, Umieszczenie: Tabela\"").type(Types.VARIABLE)
				.optional().create();
		orders.parameter().id("messagesO").name("message").description("Typ: Tekstowy, Umieszczenie: Tabela").type(Types.VARIABLE)
				.optional().create();
		orders.parameter().id("messageCodesO").name("messageCode").description("Typ: Tekstowy, Umieszczenie: Tabela\"").type(Types.VARIABLE)
				.optional().create();
		// Holds the request mapping index of each returned message, at the same position as that
		// message's file name, text and code in the other three table outputs.
		orders.parameter().id("requestMappingIndexesO").name("requestMappingIndex").description("Typ: Całkowity, Umieszczenie: Tabela\"").type(Types.VARIABLE)
				.optional().create();

	}

	/**
	 * Runs in a fixed order: build the request from the parameters, create the service and port,
	 * invoke voucherMatch, then copy the reply into output variables; any failure of the remote
	 * call surfaces as JDEException and leaves the outputs unwritten.
	 */
	public void execute(ActivityContextMap activityContext,
			Parameters parameteres) throws Exception {
		log.debug("****** START " + SERVICE_NAME + "*********");

		// The request is built before any network setup, so a failure while reading or converting
		// an input stops the activity before the WSDL is fetched.
		VoucherMatchVoInput wsInput = buildVoucherMatchVoInput(parameteres);

		// The host value is concatenated with no separator added, so for a host value H the URL is
		// H followed by VoucherMatchOrderManager?wsdl; H itself must end with the path separator
		// the endpoint needs.
		URL wsdlUrl = new URL(SoapParameteres.getWsdlHost() + SERVICE_NAME
				+ "?wsdl");

		// Creating the service loads the WSDL from that URL, and a failure here propagates from
		// execute as thrown, because it happens outside the try block.
		VoucherMatchOrderManagerService service = new VoucherMatchOrderManagerService(
				wsdlUrl);

		// The handler resolver is set on the service before the port is obtained, because JAX-WS
		// applies a service's resolver to ports created after it is set, and the header handler
		// must take part in the call.
		service.setHandlerResolver(SOAPHeaderHandler.getHendlerResolver());

		VoucherMatchOrderManager port = service.getVoucherMatchOrderManagerPort();
		VoucherMatchVoOutput wsOutput = null;
		try {
			// The only statement inside the try, so both catch branches below apply solely to
			// failures of the remote call itself.
			wsOutput = port.voucherMatch(wsInput);
		} catch (BusinessServiceException_Exception e) {
			// Builds one text from the fault details; with fault info present it takes the form
			// faultInfo: A, message: B, requestID: C on separate lines, and without it the text is
			// just the exception message.
			StringBuilder sb = new StringBuilder();
			BusinessServiceException info = e.getFaultInfo();
			// Fault info can be absent, in which case nothing is logged and only the outer
			// exception message is carried into the JDEException.
			if (info != null) {
				sb.append("faultInfo: ").append(info.getFaultInfo())
						.append("\n ");
				sb.append("message: ").append(info.getMessage()).append("\n ");
				sb.append("requestID: ").append(info.getRequestID())
						.append("\n");
				log.debug(sb.toString());
			} else {
				sb.append(e.getMessage());
			}
			// Thrown in both cases, so a business fault never reaches satProcessValue; a
			// JDEException thrown inside this catch is not caught by the general catch that
			// follows, since sibling catch clauses do not handle each other's exceptions.
			throw new JDEException(sb.toString());
		} catch (Exception e) {
			throw new JDEException(e.getMessage());
		}

		// Reached only when voucherMatch returned without throwing, so output variables are
		// written for successful calls alone.
		satProcessValue(parameteres, wsOutput);
		log.debug("****** STOP " + SERVICE_NAME + "*********");
	}

	/**
	 * Fills the scalar header fields first, then appends the four row lists; each list builder
	 * returns null when none of its input arrays produced a length, and that case is skipped so
	 * the request's list stays as the factory created it.
	 */
	private VoucherMatchVoInput buildVoucherMatchVoInput(
			Parameters parameteres) throws DatatypeConfigurationException {
		ObjectFactory objFactory = new ObjectFactory();
		
		VoucherMatchVoInput voucherMatchVoInput = objFactory.createVoucherMatchVoInput();

		// Header
		voucherMatchVoInput.setGLDate(Functions.toXMLGregorianCalendar(parameteres
				.get("GLDate", LocalDate.class)));
		// Plain text and integer inputs are passed straight through, so an unset optional input
		// reaches the request as whatever parameteres.get returns for a missing value.
		voucherMatchVoInput.setBankAccountIBAN(parameteres
				.get("bankAccountIBAN", String.class));
		voucherMatchVoInput.setBankAccountType(parameteres
				.get("bankAccountType", String.class));
		voucherMatchVoInput.setBranchPlant(parameteres.get("branchPlant",
				String.class));
		voucherMatchVoInput.setCurrencyCode(parameteres.get("currencyCode",
				String.class));
		// The FLOAT input is read as Double and converted to BigDecimal through Functions,
		// matching the decimal type the request field uses; the same pattern is repeated for every
		// amount and quantity in the row builders.
		voucherMatchVoInput.setCurrencyExchangeRate(Functions
				.toBigDecimal(parameteres.get("currencyExchangeRate",
						Double.class)));
		voucherMatchVoInput.setDocumentCompany(parameteres.get(
				"documentCompany", String.class));
		// documentNumber is declared INTEGER and read as Integer, so the declared type in
		// definition and the class requested here must change together.
		voucherMatchVoInput.setDocumentNumber(parameteres.get(
				"documentNumber", Integer.class));
		voucherMatchVoInput.setDocumentType(parameteres.get("documentType",
				String.class));
		// The execute input is forwarded as plain text; this method does not interpret or check
		// its value.
		voucherMatchVoInput.setExecute(parameteres.get("execute", String.class));
		voucherMatchVoInput.setInvoiceDate(Functions
				.toXMLGregorianCalendar(parameteres.get("invoiceDate",
						LocalDate.class)));
		voucherMatchVoInput.setOrigDocumentCompany(parameteres.get(
				"origDocumentCompany", String.class));
		voucherMatchVoInput.setOrigDocumentNumber(parameteres.get(
				"origDocumentNumber", Integer.class));
		voucherMatchVoInput.setOrigDocumentType(parameteres.get(
				"origDocumentType", String.class));
		voucherMatchVoInput.setOrigInvoiceNumber(parameteres.get(
				"origInvoiceNumber", String.class));
		voucherMatchVoInput.setPayeeAddress(parameteres.get("payeeAddress",
				Integer.class));
		voucherMatchVoInput.setPaymentInstrument(parameteres.get(
				"paymentInstrument", String.class));
		voucherMatchVoInput.setPaymentTermsCode(parameteres.get(
				"paymentTermsCode", String.class));
		voucherMatchVoInput.setSentToAddress(parameteres.get("sentToAddress",
				Integer.class));
		voucherMatchVoInput.setSupplierAddress(parameteres.get(
				"supplierAddress", Integer.class));
		voucherMatchVoInput.setTaxLiabilityDate(Functions
				.toXMLGregorianCalendar(parameteres.get("taxLiabilityDate",
						LocalDate.class)));
		voucherMatchVoInput.setTaxServiceDate(Functions
				.toXMLGregorianCalendar(parameteres.get("taxServiceDate",
						LocalDate.class)));
		voucherMatchVoInput.setVendorInvoiceNumber(parameteres.get(
				"vendorInvoiceNumber", String.class));
		voucherMatchVoInput.setVersionP0411(parameteres.get("versionP0411",
				String.class));
		voucherMatchVoInput.setVersionP4314(parameteres.get("versionP4314",
				String.class));
		// The parameter id keeps its underscore form and is the same string declared in
		// definition; the request setter uses the camel-case name.
		voucherMatchVoInput.setNrKsef(parameteres.get("nr_ksef",
				String.class));
		// Like the other date inputs, this LocalDate is converted to an XML calendar, the step
		// that can raise the DatatypeConfigurationException this method declares.
		voucherMatchVoInput.setDataWplywuKsef(Functions
				.toXMLGregorianCalendar(parameteres.get("data_wplywu_ksef",
						LocalDate.class)));
		
		
		// Journal entries
		List<VoucherMatchJEVoInput> journalEntries = buildVoucherMatchJEVoInput(objFactory,parameteres);
		// Null means none of the journal entry arrays contributed a length; rows are added through
		// the list returned by the getter, since no setter for the list is used.
		if (journalEntries != null) {
			voucherMatchVoInput.getJournalEntries().addAll(journalEntries);
		}
		
		// Match lines
		List<VoucherMatchLineVoInput> journalMatchEntries = buildVoucherMatchLineVoInput(objFactory,parameteres);
		// Match lines are attached the same way; they are built independently of the journal
		// entries, so one group being empty does not affect the others.
		if (journalMatchEntries != null) {
			voucherMatchVoInput.getJournalMatchEntries().addAll(journalMatchEntries);
		}

		// Invoice lines
		List<VoucherMatchInvoiceLineVoInput> lines = buildVoucherMatchInvoiceLineVoInput(objFactory,parameteres);
		// Invoice lines go into the request's lines list, which is the list
		// buildVoucherMatchInvoiceLineVoInput's MIL inputs feed.
		if (lines != null) {
			voucherMatchVoInput.getLines().addAll(lines);
		}

		// Orders
		List<VoucherMatchOrderVoInput> orders = buildVoucherMatchOrderVoInput(objFactory,parameteres);
		// Orders are attached last; the four groups are added in a fixed order but carry no
		// cross-references, so their order here does not change any row's content.
		if (orders != null) {
			voucherMatchVoInput.getOrders().addAll(orders);
		}
		// The finished request holds the header values and the non-empty rows of each group;
		// execute passes it to voucherMatch unchanged.
		return voucherMatchVoInput;

	}

/**
 * Turns the ML parallel arrays into match line rows: all arrays are fetched, a common row count is
 * derived from them, one row per index is built, and rows with no value are dropped.
 */
private List<VoucherMatchLineVoInput> buildVoucherMatchLineVoInput(ObjectFactory objFactory, Parameters parameteres)
			throws DatatypeConfigurationException {
		List<VoucherMatchLineVoInput> result = new ArrayList<VoucherMatchLineVoInput>();

		// Every array is fetched up front, and any of them may be absent, since all ML inputs are
		// optional.
		String[] GLClassArr = parameteres.get("GLClassML",
				String[].class);
		String[] accountNumberArr = parameteres.get(
				"accountNumberML", String[].class);
		Double[] amountGrossArr = parameteres.get("amountGrossML",
				Double[].class);
		Double[] amountTaxArr = parameteres.get("amountTaxML", Double[].class);
		Double[] amountToMatchArr = parameteres.get("amountToMatchML",
				Double[].class);
		String[] descriptionLine1Arr = parameteres.get("descriptionLine1ML",
				String[].class);
		String[] descriptionLine2Arr = parameteres.get("descriptionLine2ML",
				String[].class);
		LocalDate[] dueDateArr = parameteres.get(
				"dueDateML", LocalDate[].class);
		Integer[] itemNumberArr = parameteres.get("itemNumberML",
				Integer[].class);
		String[] nameRemarkArr = parameteres.get(
				"nameRemarkML", String[].class);
		String[] orderCompanyArr = parameteres.get("orderCompanyML",
				String[].class);
		String[] orderNumberArr = parameteres.get("orderNumberML",
				String[].class);
		String[] orderSuffixArr = parameteres.get("orderSuffixML",
				String[].class);
		String[] orderTypeArr = parameteres.get("orderTypeML", String[].class);
		String[] payStatusCodeArr = parameteres.get(
				"payStatusCodeML", String[].class);
		String[] paymentTermsCodeArr = parameteres.get(
				"paymentTermsCodeML", String[].class);
		Double[] quantityArr = parameteres.get("quantityML", Double[].class);
		String[] subledgerArr = parameteres.get("subledgerML",
				String[].class);
		String[] subledgerTypeArr = parameteres.get("subledgerTypeML",
				String[].class);
		String[] taxAreaArr = parameteres.get("taxAreaML", String[].class);
		String[] taxCodeArr = parameteres.get("taxCodeML", String[].class);
		String[] taxExplanationCodeArr = parameteres.get(
				"taxExplanationCodeML", String[].class);
		String[] vendorRemarkArr = parameteres.get("vendorRemarkML",
				String[].class);

		// arrayLength starts at zero and each array is folded in through Functions.maxLength in
		// turn; the loop below builds that many candidate rows, and row i takes element i of every
		// array.
		int arrayLength = 0;
		arrayLength = Functions.maxLength(arrayLength, GLClassArr);
		arrayLength = Functions.maxLength(arrayLength, accountNumberArr);
		arrayLength = Functions.maxLength(arrayLength, amountGrossArr);
		arrayLength = Functions.maxLength(arrayLength, amountTaxArr);
		arrayLength = Functions.maxLength(arrayLength, amountToMatchArr);
		arrayLength = Functions.maxLength(arrayLength, descriptionLine1Arr);
		arrayLength = Functions.maxLength(arrayLength, descriptionLine2Arr);
		arrayLength = Functions.maxLength(arrayLength, dueDateArr);
		arrayLength = Functions.maxLength(arrayLength, itemNumberArr);
		arrayLength = Functions.maxLength(arrayLength, nameRemarkArr);
		arrayLength = Functions.maxLength(arrayLength, orderCompanyArr);
		arrayLength = Functions.maxLength(arrayLength, orderNumberArr);
		arrayLength = Functions.maxLength(arrayLength, orderSuffixArr);
		arrayLength = Functions.maxLength(arrayLength, orderTypeArr);
		arrayLength = Functions.maxLength(arrayLength, payStatusCodeArr);
		arrayLength = Functions.maxLength(arrayLength, paymentTermsCodeArr);
		arrayLength = Functions.maxLength(arrayLength, quantityArr);
		arrayLength = Functions.maxLength(arrayLength, subledgerArr);
		arrayLength = Functions.maxLength(arrayLength, subledgerTypeArr);
		arrayLength = Functions.maxLength(arrayLength, taxAreaArr);
		arrayLength = Functions.maxLength(arrayLength, taxCodeArr);
		arrayLength = Functions.maxLength(arrayLength, taxExplanationCodeArr);
		arrayLength = Functions.maxLength(arrayLength, vendorRemarkArr);

		// Zero here means no array contributed a length, and null is returned instead of an empty
		// list; the caller treats null as nothing to add.
		if (arrayLength == 0) {
			return null;
		}

		// Every array is read at the same index for every row, so arrays of different lengths are
		// still read up to arrayLength through Functions.getValueFromArray, which decides the
		// value for an index an array does not reach.
		for (int i = 0; i < arrayLength; i++) {
			VoucherMatchLineVoInput matchLine = objFactory.createVoucherMatchLineVoInput();
			matchLine.setGLClass(Functions.getValueFromArray(i, GLClassArr));
			matchLine.setAccountNumber(Functions.getValueFromArray(i,
					accountNumberArr));
			matchLine.setAmountGross(Functions.toBigDecimal(Functions
					.getValueFromArray(i, amountGrossArr)));
			matchLine.setAmountTax(Functions.toBigDecimal(Functions
					.getValueFromArray(i, amountTaxArr)));
			matchLine.setAmountToMatch(Functions.toBigDecimal(Functions
					.getValueFromArray(i, amountToMatchArr)));
			matchLine.setDescriptionLine1(Functions.getValueFromArray(i,
					descriptionLine1Arr));
			matchLine.setDescriptionLine2(Functions.getValueFromArray(i,
					descriptionLine2Arr));
			matchLine.setDueDate(Functions.toXMLGregorianCalendar(Functions
					.getValueFromArray(i, dueDateArr)));
			matchLine.setItemNumber(Functions.getValueFromArray(i,
					itemNumberArr));
			matchLine.setNameRemark(Functions.getValueFromArray(i,
					nameRemarkArr));
			matchLine.setOrderCompany(Functions.getValueFromArray(i,
					orderCompanyArr));
			// The order number arrives from a string array and is converted to an integer here;
			// how a non-numeric string converts is decided by Functions.toInteger.
			matchLine.setOrderNumber(Functions.toInteger(Functions
					.getValueFromArray(i, orderNumberArr)));
			matchLine.setOrderSuffix(Functions.getValueFromArray(i,
					orderSuffixArr));
			matchLine.setOrderType(Functions.getValueFromArray(i,
					orderTypeArr));
			matchLine.setPayStatusCode(Functions.getValueFromArray(i,
					payStatusCodeArr));
			matchLine.setPaymentTermsCode(Functions.getValueFromArray(i,
					paymentTermsCodeArr));
			matchLine.setQuantity(Functions.toBigDecimal(Functions
					.getValueFromArray(i, quantityArr)));
			matchLine.setSubledger(Functions.getValueFromArray(i,
					subledgerArr));
			matchLine.setSubledgerType(Functions.getValueFromArray(i,
					subledgerTypeArr));
			matchLine
					.setTaxArea(Functions.getValueFromArray(i, taxAreaArr));
			matchLine.setTaxCode(Functions.getValueFromArray(i, taxCodeArr));
			matchLine.setTaxExplanationCode(Functions.getValueFromArray(i,
					taxExplanationCodeArr));
			matchLine.setVendorRemark(Functions.getValueFromArray(i,
					vendorRemarkArr));
			// A row is kept only if at least one field carries a value, so a gap position where
			// every array is unset or blank does not become an empty match line in the request.
			if (!isEmptyMatchLine(matchLine)) {
				result.add(matchLine);
			}
		}
		// Can be an empty list when every candidate row was blank, which differs from the null
		// returned when there were no arrays at all; both add nothing to the request.
		return result;
	}

	/**
	 * Returns true only when every one of the line's fields checked is unset: text fields count as
	 * unset when null, empty or whitespace, and numeric or date fields only when null.
	 */
	private Boolean isEmptyMatchLine(VoucherMatchLineVoInput journalMatchEntries) {
		// StringUtils.isNotBlank is false for null, an empty string and whitespace only, so an
		// account number of three spaces does not make the line count as filled.
		if (StringUtils.isNotBlank(journalMatchEntries.getAccountNumber())) {
			return false;
		} else if (journalMatchEntries.getAmountGross() != null) {
			return false;
		} else if (journalMatchEntries.getAmountTax() != null) {
			return false;
		} else if (journalMatchEntries.getAmountToMatch() != null) {
			return false;
		} else if (StringUtils.isNotBlank(journalMatchEntries.getDescriptionLine1())) {
			return false;
		} else if (StringUtils.isNotBlank(journalMatchEntries.getDescriptionLine2())) {
			return false;
		} else if (journalMatchEntries.getDueDate() != null) {
			return false;
		} else if (StringUtils.isNotBlank(journalMatchEntries.getGLClass())) {
			return false;
		} else if (journalMatchEntries.getItemNumber() != null) {
			return false;
		} else if (StringUtils.isNotBlank(journalMatchEntries.getNameRemark())) {
			return false;
		} else if (StringUtils.isNotBlank(journalMatchEntries.getOrderCompany())) {
			return false;
		} else if (journalMatchEntries.getOrderNumber() != null) {
			return false;
		} else if (StringUtils.isNotBlank(journalMatchEntries.getOrderSuffix())) {
			return false;
		} else if (StringUtils.isNotBlank(journalMatchEntries.getOrderType())) {
			return false;
		} else if (StringUtils.isNotBlank(journalMatchEntries.getPaymentTermsCode())) {
			return false;
		} else if (StringUtils.isNotBlank(journalMatchEntries.getPayStatusCode())) {
			return false;
		} else if (journalMatchEntries.getQuantity() != null) {
			return false;
		} else if (StringUtils.isNotBlank(journalMatchEntries.getSubledger())) {
			return false;
		} else if (StringUtils.isNotBlank(journalMatchEntries.getSubledgerType())) {
			return false;
		} else if (StringUtils.isNotBlank(journalMatchEntries.getTaxArea())) {
			return false;
		} else if (StringUtils.isNotBlank(journalMatchEntries.getTaxCode())) {
			return false;
		} else if (StringUtils.isNotBlank(journalMatchEntries.getTaxExplanationCode())) {
			return false;
		} else if (StringUtils.isNotBlank(journalMatchEntries.getVendorRemark())) {
			return false;
		}
		// Reached only when every field check above failed; the order of the checks does not
		// change the result, since any single filled field returns false.
		return true;
	}

	/**
	 * Same pattern as the match lines for the eight JE arrays; this builder converts no dates,
	 * which is why it declares no checked exception, unlike the other three.
	 */
	private List<VoucherMatchJEVoInput> buildVoucherMatchJEVoInput(ObjectFactory objFactory, Parameters parameteres) {
		List<VoucherMatchJEVoInput> result = new ArrayList<VoucherMatchJEVoInput>();

		String[] accountNumberArr = parameteres.get("accountNumberJE",
				String[].class);
		Double[] amountArr = parameteres.get("amountJE", Double[].class);
		String[] nameExplanationArr = parameteres.get(
				"nameExplanationJE", String[].class);
		String[] nameRemarkArr = parameteres.get(
				"nameRemarkJE", String[].class);
		String[] reference1Arr = parameteres.get("reference1JE",
				String[].class);
		String[] reference2Arr = parameteres.get("reference2JE",
				String[].class);
		String[] subledgerArr = parameteres.get("subledgerJE",
				String[].class);
		String[] subledgerTypeArr = parameteres.get(
				"subledgerTypeJE", String[].class);

		// Each of the eight JE arrays is folded into the row count, so a value present in any of
		// them at index i gives a candidate entry i.
		int arrayLength = 0;
		arrayLength = Functions.maxLength(arrayLength, accountNumberArr);
		arrayLength = Functions.maxLength(arrayLength, amountArr);
		arrayLength = Functions.maxLength(arrayLength, nameExplanationArr);
		arrayLength = Functions.maxLength(arrayLength, nameRemarkArr);
		arrayLength = Functions.maxLength(arrayLength, reference1Arr);
		arrayLength = Functions.maxLength(arrayLength, reference2Arr);
		arrayLength = Functions.maxLength(arrayLength, subledgerArr);
		arrayLength = Functions.maxLength(arrayLength, subledgerTypeArr);

		// No JE array gave a length, so null is returned and buildVoucherMatchVoInput leaves the
		// journal entries list untouched.
		if (arrayLength == 0) {
			return null;
		}

		// Builds entry i from element i of every JE array; the amount is the only non-text field
		// and is converted to BigDecimal.
		for (int i = 0; i < arrayLength; i++) {
			VoucherMatchJEVoInput entry = objFactory.createVoucherMatchJEVoInput();
			entry.setAccountNumber(Functions.getValueFromArray(i,
					accountNumberArr));
			entry.setAmount(Functions.toBigDecimal(Functions
					.getValueFromArray(i, amountArr)));
			entry.setNameExplanation(Functions.getValueFromArray(i,
					nameExplanationArr));
			entry.setNameRemark(Functions.getValueFromArray(i, nameRemarkArr));
			entry.setReference1(Functions.getValueFromArray(i, reference1Arr));
			entry.setReference2(Functions.getValueFromArray(i, reference2Arr));
			entry.setSubledger(Functions.getValueFromArray(i, subledgerArr));
			entry.setSubledgerType(Functions.getValueFromArray(i,
					subledgerTypeArr));
			// Drops entries where all eight fields are unset or blank, so gaps between filled
			// positions do not become empty journal entries.
			if (!isEmptyJournalEtry(entry)) {
				result.add(entry);
			}
		}
		// May be empty when every candidate entry was dropped by the blank check.
		return result;
	}

	/**
	 * Returns true only if the account number, explanation, remark, both references, subledger and
	 * subledger type are all blank and the amount is null; for example, an entry holding only an
	 * amount of 0 is not empty.
	 */
	private Boolean isEmptyJournalEtry(VoucherMatchJEVoInput entry) {
		if (StringUtils.isNotBlank(entry.getAccountNumber())) {
			return false;
		} else if (entry.getAmount() != null) {
			return false;
		} else if (StringUtils.isNotBlank(entry.getNameExplanation())) {
			return false;
		} else if (StringUtils.isNotBlank(entry.getNameRemark())) {
			return false;
		} else if (StringUtils.isNotBlank(entry.getReference1())) {
			return false;
		} else if (StringUtils.isNotBlank(entry.getReference2())) {
			return false;
		} else if (StringUtils.isNotBlank(entry.getSubledger())) {
			return false;
		} else if (StringUtils.isNotBlank(entry.getSubledgerType())) {
			return false;
		}
		return true;
	}

	/**
	 * Builds order rows from the MO arrays using the same fetch, count, build and filter steps as
	 * the match lines, with its own field set including the order line number and tax rate area.
	 */
	private List<VoucherMatchOrderVoInput> buildVoucherMatchOrderVoInput(ObjectFactory objFactory, Parameters parameteres)
			throws DatatypeConfigurationException {
		List<VoucherMatchOrderVoInput> result = new ArrayList<VoucherMatchOrderVoInput>();

		String[] GLClassArr = parameteres.get("GLClassMO",
				String[].class);
		Double[] amountArr = parameteres.get("amountMO", Double[].class);
		Double[] amountGrossArr = parameteres.get("amountGrossMO",
				Double[].class);
		Double[] amountTaxArr = parameteres.get("amountTaxMO", Double[].class);
		String[] descriptionLine1Arr = parameteres.get("descriptionLine1MO",
				String[].class);
		String[] descriptionLine2Arr = parameteres.get("descriptionLine2MO",
				String[].class);
		LocalDate[] dueDateArr = parameteres.get(
				"dueDateMO", LocalDate[].class);
		String[] nameRemarkArr = parameteres.get(
				"nameRemarkMO", String[].class);
		String[] orderCompanyArr = parameteres.get("orderCompanyMO",
				String[].class);
		Integer[] orderLineNumberArr = parameteres.get("orderLineNumberMO",
				Integer[].class);
		String[] orderNumberArr = parameteres.get("orderNumberMO",
				String[].class);
		String[] orderSuffixArr = parameteres.get("orderSuffixMO",
				String[].class);
		String[] orderTypeArr = parameteres.get("orderTypeMO", String[].class);
		String[] payStatusCodeArr = parameteres.get(
				"payStatusCodeMO", String[].class);
		String[] paymentTermsCodeArr = parameteres.get(
				"paymentTermsCodeMO", String[].class);
		Double[] quantityArr = parameteres.get("quantityMO", Double[].class);
		String[] subledgerArr = parameteres.get("subledgerMO",
				String[].class);
		String[] subledgerTypeArr = parameteres.get("subledgerTypeMO",
				String[].class);
		String[] taxCodeArr = parameteres.get("taxCodeMO", String[].class);
		String[] taxExplanationCodeArr = parameteres.get(
				"taxExplanationCodeMO", String[].class);
		String[] taxRateAreaArr = parameteres.get("taxRateAreaMO",
				String[].class);
		String[] vendorRemarkArr = parameteres.get("vendorRemarkMO",
				String[].class);

		// The row count takes all MO arrays into account, including orderLineNumberMO and
		// taxRateAreaMO, which the match line group does not have.
		int arrayLength = 0;
		arrayLength = Functions.maxLength(arrayLength, GLClassArr);
		arrayLength = Functions.maxLength(arrayLength, amountArr);
		arrayLength = Functions.maxLength(arrayLength, amountGrossArr);
		arrayLength = Functions.maxLength(arrayLength, amountTaxArr);
		arrayLength = Functions.maxLength(arrayLength, descriptionLine1Arr);
		arrayLength = Functions.maxLength(arrayLength, descriptionLine2Arr);
		arrayLength = Functions.maxLength(arrayLength, dueDateArr);
		arrayLength = Functions.maxLength(arrayLength, nameRemarkArr);
		arrayLength = Functions.maxLength(arrayLength, orderCompanyArr);
		arrayLength = Functions.maxLength(arrayLength, orderLineNumberArr);
		arrayLength = Functions.maxLength(arrayLength, orderNumberArr);
		arrayLength = Functions.maxLength(arrayLength, orderSuffixArr);
		arrayLength = Functions.maxLength(arrayLength, orderTypeArr);
		arrayLength = Functions.maxLength(arrayLength, payStatusCodeArr);
		arrayLength = Functions.maxLength(arrayLength, paymentTermsCodeArr);
		arrayLength = Functions.maxLength(arrayLength, quantityArr);
		arrayLength = Functions.maxLength(arrayLength, subledgerArr);
		arrayLength = Functions.maxLength(arrayLength, subledgerTypeArr);
		arrayLength = Functions.maxLength(arrayLength, taxCodeArr);
		arrayLength = Functions.maxLength(arrayLength, taxExplanationCodeArr);
		arrayLength = Functions.maxLength(arrayLength, taxRateAreaArr);
		arrayLength = Functions.maxLength(arrayLength, vendorRemarkArr);

		// No MO array gave a length, so the method returns null and the request's orders list
		// stays as created.
		if (arrayLength == 0) {
			return null;
		}

		// Row i of the orders is assembled from element i of each MO array; dates go through the
		// XML calendar conversion, amounts and quantity through BigDecimal.
		for (int i = 0; i < arrayLength; i++) {
			VoucherMatchOrderVoInput order = objFactory.createVoucherMatchOrderVoInput();
			order.setGLClass(Functions.getValueFromArray(i, GLClassArr));
			order.setAmount(Functions.toBigDecimal(Functions
					.getValueFromArray(i, amountArr)));
			order.setAmountGross(Functions.toBigDecimal(Functions
					.getValueFromArray(i, amountGrossArr)));
			order.setAmountTax(Functions.toBigDecimal(Functions
					.getValueFromArray(i, amountTaxArr)));
			order.setDescriptionLine1(Functions.getValueFromArray(i,
					descriptionLine1Arr));
			order.setDescriptionLine2(Functions.getValueFromArray(i,
					descriptionLine2Arr));
			order.setDueDate(Functions.toXMLGregorianCalendar(Functions
					.getValueFromArray(i, dueDateArr)));
			order.setNameRemark(Functions.getValueFromArray(i, nameRemarkArr));
			order.setOrderCompany(Functions.getValueFromArray(i,
					orderCompanyArr));
			// The order line number comes from an Integer array but the request field takes a
			// decimal, so it passes through Functions.toBigDecimal.
			order.setOrderLineNumber(Functions.toBigDecimal(Functions
					.getValueFromArray(i, orderLineNumberArr)));
			// As with match lines, the order number is held as text in the inputs and converted to
			// an integer for the request.
			order.setOrderNumber(Functions.toInteger(Functions
					.getValueFromArray(i, orderNumberArr)));
			order.setOrderSuffix(Functions.getValueFromArray(i,
					orderSuffixArr));
			order.setOrderType(Functions.getValueFromArray(i, orderTypeArr));
			order.setPaymentTermsCode(Functions.getValueFromArray(i,
					paymentTermsCodeArr));
			order.setPayStatusCode(Functions.getValueFromArray(i,
					payStatusCodeArr));
			order.setQuantity(Functions.toBigDecimal(Functions
					.getValueFromArray(i, quantityArr)));
			order.setSubledger(Functions.getValueFromArray(i, subledgerArr));
			order.setSubledgerType(Functions.getValueFromArray(i,
					subledgerTypeArr));
			order.setTaxCode(Functions.getValueFromArray(i, taxCodeArr));
			order.setTaxExplanationCode(Functions.getValueFromArray(i,
					taxExplanationCodeArr));
			order.setTaxRateArea(Functions
					.getValueFromArray(i, taxRateAreaArr));
			order.setVendorRemark(Functions.getValueFromArray(i,
					vendorRemarkArr));
			// Keeps the order only if some field is set, so an index where every MO array is unset
			// or blank adds nothing.
			if (!isEmptyMatchOrder(order)) {
				result.add(order);
			}
		}
		// Empty when every candidate order was dropped, otherwise the kept orders in index order.
		return result;

	}

	/**
	 * Checks every order field, text fields with isNotBlank and decimal, integer and date fields
	 * with a null test; an order whose only value is an orderLineNumber of 0 is therefore kept.
	 */
	private Boolean isEmptyMatchOrder(VoucherMatchOrderVoInput order) {
		if (order.getAmount() != null) {
			return false;
		} else if (order.getAmountGross() != null) {
			return false;
		} else if (order.getAmountTax() != null) {
			return false;
		} else if (StringUtils.isNotBlank(order.getDescriptionLine1())) {
			return false;
		} else if (StringUtils.isNotBlank(order.getDescriptionLine2())) {
			return false;
		} else if (order.getDueDate() != null) {
			return false;
		} else if (StringUtils.isNotBlank(order.getGLClass())) {
			return false;
		} else if (StringUtils.isNotBlank(order.getNameRemark())) {
			return false;
		} else if (StringUtils.isNotBlank(order.getOrderCompany())) {
			return false;
		} else if (order.getOrderLineNumber() != null) {
			return false;
		} else if (order.getOrderNumber() != null) {
			return false;
		} else if (StringUtils.isNotBlank(order.getOrderSuffix())) {
			return false;
		} else if (StringUtils.isNotBlank(order.getOrderType())) {
			return false;
		} else if (StringUtils.isNotBlank(order.getPaymentTermsCode())) {
			return false;
		} else if (StringUtils.isNotBlank(order.getPayStatusCode())) {
			return false;
		} else if (order.getQuantity() != null) {
			return false;
		} else if (StringUtils.isNotBlank(order.getSubledger())) {
			return false;
		} else if (StringUtils.isNotBlank(order.getSubledgerType())) {
			return false;
		} else if (StringUtils.isNotBlank(order.getTaxCode())) {
			return false;
		} else if (StringUtils.isNotBlank(order.getTaxExplanationCode())) {
			return false;
		} else if (StringUtils.isNotBlank(order.getTaxRateArea())) {
			return false;
		} else if (StringUtils.isNotBlank(order.getVendorRemark())) {
			return false;
		}
		return true;
	}

	/**
	 * Builds invoice lines from the MIL arrays with the same fetch, count, build and filter steps
	 * as the other groups, covering thirteen fields.
	 */
	private List<VoucherMatchInvoiceLineVoInput> buildVoucherMatchInvoiceLineVoInput(ObjectFactory objFactory, Parameters parameteres)
			throws DatatypeConfigurationException {
		List<VoucherMatchInvoiceLineVoInput> result = new ArrayList<VoucherMatchInvoiceLineVoInput>();

		String[] GLClassArr = parameteres.get("GLClassMIL",
				String[].class);
		String[] accountNumberArr = parameteres.get(
				"accountNumberMIL", String[].class);
		Double[] amountGrossArr = parameteres.get("amountGrossMIL",
				Double[].class);
		Double[] amountTaxArr = parameteres.get("amountTaxMIL", Double[].class);
		Double[] amountTaxNoTaxableArr = parameteres.get(
				"amountTaxNoTaxableMIL", Double[].class);
		Double[] amountTaxableArr = parameteres.get("amountTaxableMIL",
				Double[].class);
		LocalDate[] dueDateArr = parameteres.get(
				"dueDateMIL", LocalDate[].class);
		String[] nameRemarkArr = parameteres.get(
				"nameRemarkMIL", String[].class);
		String[] payStatusCodeArr = parameteres.get(
				"payStatusCodeMIL", String[].class);
		String[] paymentTermsCodeArr = parameteres.get(
				"paymentTermsCodeMIL", String[].class);
		Double[] quantityArr = parameteres.get("quantityMIL", Double[].class);
		String[] taxExplanationCodeArr = parameteres.get(
				"taxExplanationCodeMIL", String[].class);
		String[] taxRateAreaArr = parameteres.get(
				"taxRateAreaMIL", String[].class);

		// All thirteen MIL arrays feed the row count, so a value in any one of them at index i
		// creates candidate line i.
		int arrayLength = 0;
		arrayLength = Functions.maxLength(arrayLength, GLClassArr);
		arrayLength = Functions.maxLength(arrayLength, accountNumberArr);
		arrayLength = Functions.maxLength(arrayLength, amountGrossArr);
		arrayLength = Functions.maxLength(arrayLength, amountTaxArr);
		arrayLength = Functions.maxLength(arrayLength, amountTaxNoTaxableArr);
		arrayLength = Functions.maxLength(arrayLength, amountTaxableArr);
		arrayLength = Functions.maxLength(arrayLength, dueDateArr);
		arrayLength = Functions.maxLength(arrayLength, nameRemarkArr);
		arrayLength = Functions.maxLength(arrayLength, payStatusCodeArr);
		arrayLength = Functions.maxLength(arrayLength, paymentTermsCodeArr);
		arrayLength = Functions.maxLength(arrayLength, quantityArr);
		arrayLength = Functions.maxLength(arrayLength, taxExplanationCodeArr);
		arrayLength = Functions.maxLength(arrayLength, taxRateAreaArr);

		// No MIL array gave a length, so null is returned and the request's lines list is left as
		// created.
		if (arrayLength == 0) {
			return null;
		}

		// Line i is built from element i of every MIL array, with the amounts and quantity
		// converted to BigDecimal and the due date to an XML calendar.
		for (int i = 0; i < arrayLength; i++) {
			VoucherMatchInvoiceLineVoInput matchInvoiceLine = objFactory
					.createVoucherMatchInvoiceLineVoInput();
			matchInvoiceLine
					.setGLClass(Functions.getValueFromArray(i, GLClassArr));
			matchInvoiceLine.setAccountNumber(Functions.getValueFromArray(i,
					accountNumberArr));
			matchInvoiceLine.setAmountGross(Functions.toBigDecimal(Functions
					.getValueFromArray(i, amountGrossArr)));
			matchInvoiceLine.setAmountTax(Functions.toBigDecimal(Functions
					.getValueFromArray(i, amountTaxArr)));
			// The amount not subject to tax is converted like the other amounts, so a missing
			// element here leaves the field to whatever Functions.toBigDecimal returns for it.
			matchInvoiceLine
					.setAmountTaxNoTaxable(Functions.toBigDecimal(Functions
							.getValueFromArray(i, amountTaxNoTaxableArr)));
			matchInvoiceLine.setAmountTaxable(Functions.toBigDecimal(Functions
					.getValueFromArray(i, amountTaxableArr)));
			matchInvoiceLine.setDueDate(Functions.toXMLGregorianCalendar(Functions
					.getValueFromArray(i, dueDateArr)));
			matchInvoiceLine.setNameRemark(Functions.getValueFromArray(i,
					nameRemarkArr));
			matchInvoiceLine.setPaymentTermsCode(Functions.getValueFromArray(i,
					paymentTermsCodeArr));
			matchInvoiceLine.setPayStatusCode(Functions.getValueFromArray(i,
					payStatusCodeArr));
			matchInvoiceLine.setQuantity(Functions.toBigDecimal(Functions
					.getValueFromArray(i, quantityArr)));
			matchInvoiceLine.setTaxExplanationCode(Functions
					.getValueFromArray(i, taxExplanationCodeArr));
			matchInvoiceLine.setTaxRateArea(Functions.getValueFromArray(i,
					taxRateAreaArr));
			// Only lines with at least one filled field are passed on, which keeps blank positions
			// between filled ones out of the request.
			if (!isEmptyMatchInvoiceLine(matchInvoiceLine)) {
				result.add(matchInvoiceLine);
			}
		}
		// Empty when every candidate line was blank, otherwise the kept lines in index order.
		return result;
	}

	/**
	 * Returns true only when all thirteen invoice line fields are unset: text fields null, empty
	 * or whitespace, and amounts, quantity and due date null; a taxable amount of 0 alone makes
	 * the line non-empty.
	 */
	private Boolean isEmptyMatchInvoiceLine(VoucherMatchInvoiceLineVoInput matchInvoiceLine) {
		if (StringUtils.isNotBlank(matchInvoiceLine.getAccountNumber())) {
			return false;
		} else if (matchInvoiceLine.getAmountGross() != null) {
			return false;
		} else if (matchInvoiceLine.getAmountTax() != null) {
			return false;
		} else if (matchInvoiceLine.getAmountTaxable() != null) {
			return false;
		} else if (matchInvoiceLine.getAmountTaxNoTaxable() != null) {
			return false;
		} else if (matchInvoiceLine.getDueDate() != null) {
			return false;
		} else if (StringUtils.isNotBlank(matchInvoiceLine.getGLClass())) {
			return false;
		} else if (StringUtils.isNotBlank(matchInvoiceLine.getNameRemark())) {
			return false;
		} else if (StringUtils.isNotBlank(matchInvoiceLine.getPaymentTermsCode())) {
			return false;
		} else if (StringUtils.isNotBlank(matchInvoiceLine.getPayStatusCode())) {
			return false;
		} else if (matchInvoiceLine.getQuantity() != null) {
			return false;
		} else if (StringUtils.isNotBlank(matchInvoiceLine.getTaxExplanationCode())) {
			return false;
		} else if (StringUtils.isNotBlank(matchInvoiceLine.getTaxRateArea())) {
			return false;
		}
		return true;
	}

	/**
	 * Writes the reply into the output variables declared in definition, using the same O-suffixed
	 * ids; the five header values are written first, then the message list as four parallel
	 * arrays.
	 */
	private void satProcessValue(Parameters parameteres, VoucherMatchVoOutput voucherMatchVoOutput) {

		// Each header value is handed to Functions.setVariableValue under the id declared in
		// definition, so the user-bound variable receives it.
		Functions.setVariableValue(parameteres, "documentCompanyO",
				voucherMatchVoOutput.getDocumentCompany());
		Functions.setVariableValue(parameteres, "documentNumberO",
				voucherMatchVoOutput.getDocumentNumber());
		Functions.setVariableValue(parameteres, "documentTypeO",
				voucherMatchVoOutput.getDocumentType());
		Functions.setVariableValue(parameteres, "responseStatusO",
				voucherMatchVoOutput.getResponseStatus());
		Functions.setVariableValue(parameteres, "uniqueKeyIDO",
				voucherMatchVoOutput.getUniqueKeyID());
		
		// The messages are read once and walked by index, so the four arrays below stay aligned
		// with the list order.
		List<E1XeltoMessage> e1Messages = voucherMatchVoOutput.getE1Messages();
		
		// All four arrays take the size of the message list, so they are always equal in length;
		// with no messages each is a zero-length array.
		String[] filesNames = new String[e1Messages.size()];
		String[] messages = new String[e1Messages.size()];
		String[] messageCodes = new String[e1Messages.size()];
		Integer[] requestMappingIndexes = new Integer[e1Messages.size()];
		
		// Element i of every array comes from message i; for two messages, messages[1] and
		// messageCodes[1] both belong to the second message in the reply.
		for(int i = 0; i < e1Messages.size(); i++){
			filesNames[i] = e1Messages.get(i).getFileName();
			messages[i] = e1Messages.get(i).getMessage();
			messageCodes[i] = e1Messages.get(i).getMessageCode();
			requestMappingIndexes[i] = e1Messages.get(i).getRequestMappingIndex();
		
		}
		
		// The arrays are written only after the loop has filled them, so each output receives the
		// complete set of values in one call.
		Functions.setVariableValue(parameteres, "filesNamesO",
				filesNames);
		Functions.setVariableValue(parameteres, "messagesO",
				messages);
		Functions.setVariableValue(parameteres, "messageCodesO",
				messageCodes);
		Functions.setVariableValue(parameteres, "requestMappingIndexesO",
				requestMappingIndexes);

	}
}
