/*
 * Registers a workflow application that sends a purchase document to Hermes through a broker and
 * writes back the numbers Hermes assigns. First a header message opens the document, then one
 * message per position adds the items, and then an end message closes it. Each reply is parsed as
 * XML, and any status other than 1 aborts the sequence. On any failure the catch block closes a
 * document that was opened, asks Hermes to run its removal function on the returned document
 * number, and records a process comment if that removal fails.
 */
package com.valdador.plugin.plushermesintegratorwitpol.applications;

import com.valdador.plugin.plushermesintegratorwitpol.Categories;
import com.valdador.plugin.plushermesintegratorwitpol.communication.ClientServer;
import com.valdador.plugin.plushermesintegratorwitpol.model.DocumentFzHeaderModel;
import com.valdador.plugin.plushermesintegratorwitpol.model.DocumentFzPositionModel;
import com.valdador.plugin.plushermesintegratorwitpol.model.EndDocumentModel;
import com.valdador.plugin.plushermesintegratorwitpol.model.ExecuteFunctionModel;
import com.valdador.plugin.plushermesintegratorwitpol.model.response.NaglFz;
import com.valdador.plugin.plushermesintegratorwitpol.model.response.PozFz;
import com.valdador.plugin.plushermesintegratorwitpol.model.response.ResponseFunction;
import com.valdador.plugin.plushermesintegratorwitpol.model.response.ResponseFz;
import com.valdador.plugin.plushermesintegratorwitpol.services.BrokerHermes;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.StringReader;
import java.util.Date;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Workflow application whose parameters are declared in definition and read back by key in
 * execute, so the ids in both methods must match exactly.
 */
@Application
public class DokumentFz {

	private static final Logger log = LoggerFactory.getLogger(DokumentFz.class);

	/**
	 * Prefix for every translation key of this application and its parameters, for example ID +
	 * ".param.tag.name".
	 */
	private static final String ID = "plushermesintegratorwitpol.applications.DokumentFz";
	/**
	 * Command path sent as the function to run in the failure path, with the document number as
	 * its single argument.
	 */
	public static final String FUNCTION_DIRECTORY = "C:\\BrokerValdaDor\\wtyczka_usuwanie\\qusun_d.app";

	/**
	 * Used only when the removal function reports a non-1 status, to leave a comment on the
	 * process.
	 */
	@Autowired
	private CommentService commentService;

	/**
	 * Declares the application's parameters. Scalar header fields are STRING, and per-position
	 * fields are STRING_ARRAY, read as parallel arrays indexed by position. documentNumber and
	 * positionId are VARIABLE outputs that execute fills in.
	 */
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		// Only serverIp and serverPort are mandatory. Every other parameter is optional, and blank
		// values are turned into null by the helpers further down.
		builder.id(ID).name(ID + ".name").description(ID + ".desc").category(Categories.PLUS_HERMES_INTEGRATOR_WITPOL)
				.icon(DivanteIcon.SEND)
				.parameter().id("clientIp").name(ID + ".param.clientIp.name").type(Types.STRING)
					.optional().create()
				.parameter().id("clientPort").name(ID + ".param.clientPort.name").type(Types.STRING)
					.optional().create()
				.parameter().id("serverIp").name(ID + ".param.serverIp.name").type(Types.STRING)
					.create()
				.parameter().id("serverPort").name(ID + ".param.serverPort.name").type(Types.STRING)
					.create()
				.parameter().id("tag").name(ID + ".param.tag.name").description(ID + ".param.tag.desc")
					.type(Types.STRING).optional().create()
				.parameter().id("rej").name(ID + ".param.rej.name")
					.type(Types.STRING).optional().create()
				.parameter().id("mag").name(ID + ".param.mag.name")
					.type(Types.STRING).optional().create()
				.parameter().id("ktr").name(ID + ".param.ktr.name")
					.type(Types.STRING).optional().create()
				.parameter().id("waluta").name(ID + ".param.waluta.name")
					.type(Types.STRING).optional().create()
				.parameter().id("tabKurs").name(ID + ".param.tabKurs.name")
					.type(Types.STRING).optional().create()
				.parameter().id("data").name(ID + ".param.data.name")
					.type(Types.STRING).optional().create()
				.parameter().id("dataOryg").name(ID + ".param.dataOryg.name")
					.type(Types.STRING).optional().create()
				.parameter().id("nrOryg").name(ID + ".param.nrOryg.name")
					.type(Types.STRING).optional().create()
				.parameter().id("idPozZp").name(ID + ".param.idPozZp.name")
					.description(ID + ".param.idPozZp.desc")
					.type(Types.STRING).optional().create()
				.parameter().id("idTechOp").name(ID + ".param.idTechOp.name")
					.description(ID + ".param.idTechOp.desc")
					.type(Types.STRING).optional().create()
				.parameter().id("uwagi").name(ID + ".param.uwagi.name")
					.type(Types.STRING).optional().create()
				.parameter().id("zmStanMag").name(ID + ".param.zmStanMag.name")
					.description(ID + ".param.zmStanMag.desc")
					.type(Types.STRING).optional().create()
				.parameter().id("fpl").name(ID + ".param.fpl.name")
					.description(ID + ".param.fpl.desc")
					.type(Types.STRING).optional().create()
				.parameter().id("bank").name(ID + ".param.bank.name")
					.description(ID + ".param.bank.desc")
					.type(Types.STRING).optional().create()
				.parameter().id("ktrRozr").name(ID + ".param.ktrRozr.name")
					.description(ID + ".param.ktrRozr.desc")
					.type(Types.STRING).optional().create()
				.parameter().id("dataDost").name(ID + ".param.dataDost.name")
					.description(ID + ".param.dataDost.desc")
					.type(Types.STRING).optional().create()
				.parameter().id("terminPl").name(ID + ".param.terminPl.name")
					.description(ID + ".param.terminPl.desc")
					.type(Types.STRING).optional().create()
				.parameter().id("idBankKtr").name(ID + ".param.idBankKtr.name")
					.description(ID + ".param.idBankKtr.desc")
					.type(Types.STRING).optional().create()
				.parameter().id("kontoBanKtr").name(ID + ".param.kontoBanKtr.name")
					.description(ID + ".param.kontoBanKtr.desc")
					.type(Types.STRING).optional().create()
				.parameter().id("art").name(ID + ".param.art.name")
					.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("cena").name(ID + ".param.cena.name")
					.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("ilosc").name(ID + ".param.ilosc.name")
					.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("nodlVat").name(ID + ".param.nodlVat.name")
					.description(ID + ".param.nodlVat.desc")
					.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("paliwo").name(ID + ".param.paliwo.name")
					.description(ID + ".param.paliwo.desc")
					.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("prewsp").name(ID + ".param.prewsp.name")
					.description(ID + ".param.prewsp.desc")
					.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("proporcjaKup").name(ID + ".param.proporcjaKup.name")
					.description(ID + ".param.proporcjaKup.desc")
					.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("jm").name(ID + ".param.jm.name")
					.description(ID + ".param.jm.desc")
					.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("przelicz").name(ID + ".param.przelicz.name")
					.description(ID + ".param.przelicz.desc")
					.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("nrPartii").name(ID + ".param.nrPartii.name")
					.description(ID + ".param.nrPartii.desc")
					.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("dataWaz").name(ID + ".param.dataWaz.name")
					.description(ID + ".param.dataWaz.desc")
					.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("koszt").name(ID + ".param.koszt.name")
					.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("opis").name(ID + ".param.opis.name")
					.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("cenaEw").name(ID + ".param.cenaEw.name")
					.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("procOdl").name(ID + ".param.procOdl.name")
					.description(ID + ".param.procOdl.desc")
					.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("symbolVat").name(ID + ".param.symbolVat.name")
					.description(ID + ".param.symbolVat.desc")
					.type(Types.STRING_ARRAY).optional().create()
				.parameter().id("numerKsef").name(ID + ".param.numerKsef.name")
					.description(ID + ".param.numerKsef.desc")
					.type(Types.VARIABLE).optional().create()
				.parameter().id("dataKsef").name(ID + ".param.dataKsef.name")
					.description(ID + ".param.dataKsef.desc")
					.type(Types.STRING).optional().create()
				.parameter().id("documentNumber").name(ID + ".param.documentNumber.name")
		            .description(ID + ".param.documentNumber.desc")
		            .type(Types.VARIABLE).optional().create()
				.parameter().id("positionId").name(ID + ".param.positionId.name")
		            .description(ID + ".param.positionId.desc")
		            .type(Types.VARIABLE).optional().create();
	}
	
	/**
	 * Builds and sends the whole document in one broker session and rethrows every failure as
	 * AcceptanceException. The method is synchronized, so calls on the same instance run one at a
	 * time.
	 */
	public synchronized void execute(ApplicationContext context, ActivityContextMap activityContext, Parameters parameters, Translator translator) throws Exception {
		// Holds -1 until Hermes answers. The catch block checks for 1 to decide whether an opened
		// document must be closed.
		int statusFzHeader = -1;
		int statusFzPosition = -1;
		// Starts empty, so the removal function is skipped unless the header reply produced a
		// non-blank number.
		String documentNumberString = "";
		String positionName = "";
		
	    // Output variables that are written only after the end message is sent. If anything fails,
	    // they keep their previous values.
	    Variable documentNumber = parameters.get("documentNumber", Variable.class);
	    Variable positionId = parameters.get("positionId", Variable.class);
	    ClientServer server = new ClientServer(parameters.get("serverIp", String.class), parameters.get("serverPort", String.class));
	    ClientServer client = new ClientServer(parameters.get("clientIp", String.class), parameters.get("clientPort", String.class));
	    // The broker is closed only after the inner catch has finished, so the cleanup messages in
	    // the catch can still use it.
	    try (BrokerHermes brokerHermes = new BrokerHermes(server, client)) {
	    try {
	    	// Each setter gets null rather than a blank string for any header parameter that is
	    	// absent or whitespace.
	    	DocumentFzHeaderModel documentFzHeaderModel = new DocumentFzHeaderModel();
	    	documentFzHeaderModel.setTag(getValueOrNull(parameters, "tag"));
	    	documentFzHeaderModel.setRegister(getValueOrNull(parameters, "rej"));
	    	documentFzHeaderModel.setWarehouse(getValueOrNull(parameters, "mag"));
	    	documentFzHeaderModel.setContractor(getValueOrNull(parameters, "ktr"));
	    	documentFzHeaderModel.setCurrency(getValueOrNull(parameters, "waluta"));
	    	documentFzHeaderModel.setExchangeRateTable(getValueOrNull(parameters, "tabKurs"));
	    	documentFzHeaderModel.setDocumentDate(getValueOrNull(parameters, "data"));
	    	documentFzHeaderModel.setOriginalDocumentDate(getValueOrNull(parameters, "dataOryg"));
	    	documentFzHeaderModel.setOriginalDocumentNumber(getValueOrNull(parameters, "nrOryg"));
	    	documentFzHeaderModel.setOrderItemIdentifier(getValueOrNull(parameters, "idPozZp"));
	    	documentFzHeaderModel.setTableItemIdentifier(getValueOrNull(parameters, "idTechOp"));
	    	documentFzHeaderModel.setComments(getValueOrNull(parameters, "uwagi"));
	    	documentFzHeaderModel.setChangeInStock(getValueOrNull(parameters, "zmStanMag"));
	    	documentFzHeaderModel.setPaymentMethod(getValueOrNull(parameters, "fpl"));
	    	documentFzHeaderModel.setBankAccountSymbol(getValueOrNull(parameters, "bank"));
	    	documentFzHeaderModel.setSettledContractor(getValueOrNull(parameters, "ktrRozr"));
	    	documentFzHeaderModel.setDeliveryDate(getValueOrNull(parameters, "dataDost"));
	    	documentFzHeaderModel.setDateOfPayment(getValueOrNull(parameters, "terminPl"));
	    	documentFzHeaderModel.setContractorBankId(getValueOrNull(parameters, "idBankKtr"));
	    	documentFzHeaderModel.setContractorBankAccount(getValueOrNull(parameters, "kontoBanKtr"));
	    	documentFzHeaderModel.setNumerKsef(getValueOrNull(parameters, "numerKsef"));
	    	documentFzHeaderModel.setDataKsef(getValueOrNull(parameters, "dataKsef"));
	        
	        // The reply is XML holding a NaglFz element. Its status must be 1, and its VfpData is
	        // taken as the document number.
	        String documentFzHeaderReturnValues = brokerHermes.sendMessage(documentFzHeaderModel);
		    // The unmarshaller created here is reused for every position reply in the loop below.
		    JAXBContext jaxbContext = JAXBContext.newInstance(ResponseFz.class);
		    Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
		    ResponseFz response = (ResponseFz) jaxbUnmarshaller.unmarshal(new StringReader(documentFzHeaderReturnValues));
		    NaglFz naglFz = response.getNaglFz();
		    
		    log.info(documentFzHeaderReturnValues);
	
		    statusFzHeader = naglFz.getStatus();
		    // The number is stored before the status check. A rejected header with non-blank
		    // VfpData still triggers the removal function in the catch, but no end message,
		    // because the status is not 1.
		    documentNumberString = naglFz.getVfpData();
		    if (statusFzHeader != 1) {
		    	throw new AcceptanceException("Status: " + statusFzHeader + ", VFPData: " + documentNumberString);
		    }
		    
		    // art drives the loop, so it must be given. Each other array that is non-null and
		    // non-empty needs at least as many entries as art, or indexing throws and the failure
		    // path runs.
		    String[] article = parameters.get("art", String[].class);
		    String[] itemPrice = parameters.get("cena", String[].class);
		    String[] articleQuantity = parameters.get("ilosc", String[].class);
		    String[] vatNotDeductible = parameters.get("nodlVat", String[].class);
		    String[] fuel = parameters.get("paliwo", String[].class);
		    String[] preFactor = parameters.get("prewsp", String[].class);
		    String[] costsOfObtainingIncomeProportion = parameters.get("proporcjaKup", String[].class);
		    String[] measurementUnit = parameters.get("jm", String[].class);
		    String[] recalculate = parameters.get("przelicz", String[].class);
		    String[] batchNumber = parameters.get("nrPartii", String[].class);
		    String[] expirationDate = parameters.get("dataWaz", String[].class);
		    String[] cost = parameters.get("koszt", String[].class);
		    String[] description = parameters.get("opis", String[].class);
		    String[] registeredPrice = parameters.get("cenaEw", String[].class);
		    String[] percentageOfDeductibleVat = parameters.get("procOdl", String[].class);
		    String[] vatSymbol = parameters.get("symbolVat", String[].class);
		    // Collects the VfpData returned for each position in input order. It becomes the
		    // positionId output.
		    String[] positionIdString = new String[article.length];

		    // Sends one position per index. With art = ["A","B"] and cena = ["10",""], the second
		    // position gets price null.
		    for (int i = 0; i < article.length; i++){
		    	DocumentFzPositionModel documentFzPositionModel = new DocumentFzPositionModel();
		    	documentFzPositionModel.setArticle(getValueFromArrayOrNull(article, i));
		    	documentFzPositionModel.setItemPrice(getValueFromArrayOrNull(itemPrice, i));
		    	documentFzPositionModel.setArticleQuantity(getValueFromArrayOrNull(articleQuantity, i));
		    	documentFzPositionModel.setVatNotDeductible(getValueFromArrayOrNull(vatNotDeductible, i));
		    	documentFzPositionModel.setFuel(getValueFromArrayOrNull(fuel, i));
		    	documentFzPositionModel.setPreFactor(getValueFromArrayOrNull(preFactor, i));
		    	documentFzPositionModel.setCostsOfObtainingIncomeProportion(getValueFromArrayOrNull(costsOfObtainingIncomeProportion, i));
		    	documentFzPositionModel.setMeasurementUnit(getValueFromArrayOrNull(measurementUnit, i));
		    	documentFzPositionModel.setRecalculate(getValueFromArrayOrNull(recalculate, i));
		    	documentFzPositionModel.setBatchNumber(getValueFromArrayOrNull(batchNumber, i));
		    	documentFzPositionModel.setExpirationDate(getValueFromArrayOrNull(expirationDate, i));
		    	documentFzPositionModel.setCost(getValueFromArrayOrNull(cost, i));
		    	documentFzPositionModel.setDescription(getValueFromArrayOrNull(description, i));
		    	documentFzPositionModel.setRegisteredPrice(getValueFromArrayOrNull(registeredPrice, i));
		    	documentFzPositionModel.setPercentageOfDeductibleVat(getValueFromArrayOrNull(percentageOfDeductibleVat, i));
		    	documentFzPositionModel.setVatSymbol(getValueFromArrayOrNull(vatSymbol, i));
		    	
		        String documentFzPositionReturnValues = brokerHermes.sendMessage(documentFzPositionModel);
			    // The position reply uses the same ResponseFz root, but here its PozFz element is
			    // read.
			    response = (ResponseFz) jaxbUnmarshaller.unmarshal(new StringReader(documentFzPositionReturnValues));
			    PozFz pozFz = response.getPozFz();
			    
			    log.info(documentFzPositionReturnValues);
		
			    statusFzPosition = pozFz.getStatus();
			    positionName = pozFz.getVfpData();
			    // The value is stored before the status check, and on failure it goes into the
			    // exception message.
			    positionIdString[i] = positionName;
			    if (statusFzPosition != 1) {
			    	throw new AcceptanceException("Status: " + statusFzPosition + ", VFPData: " + positionName);
			    }
		    }
		    
		    // Closes the document in Hermes once every position has been accepted. Its reply is
		    // logged but not checked.
		    EndDocumentModel endDocumentModel = new EndDocumentModel();
		        
	        String endDocumentReturnValues = brokerHermes.sendMessage(endDocumentModel);
	        
	        log.info(endDocumentReturnValues);
	        
	        documentNumber.setValue(documentNumberString);
	        // Receives one entry per article, in the same order as the input arrays.
	        positionId.setValue(positionIdString);
	    } catch (Exception ex) {
	        // Close the opened document and remove it from Hermes
	        if (statusFzHeader == 1) {
	        	// The header was accepted, so the open document is closed before the removal
	        	// function is asked to delete it.
	        	EndDocumentModel endDocumentModel = new EndDocumentModel();
		        
		        String endDocumentReturnValues = brokerHermes.sendMessage(endDocumentModel);
		        
		        log.info(endDocumentReturnValues);
	        }
	        
	    	ResponseFunction responseFunction = null;
	        // The removal runs whenever a document number was returned, even if the header status
	        // was not 1.
	        if (StringUtils.isNotBlank(documentNumberString)) {
	        	ExecuteFunctionModel executeFunctionModel = new ExecuteFunctionModel();
	        	executeFunctionModel.setPolecenie(FUNCTION_DIRECTORY);
	        	// The number is wrapped in single quotes, so a number X is sent as 'X'.
	        	executeFunctionModel.setParametry("'" + documentNumberString + "'");
	        	
	            String executeFunctionReturnValues = brokerHermes.sendMessage(executeFunctionModel);
	            
	            log.info(executeFunctionReturnValues);
	            
	            JAXBContext jaxbContext = JAXBContext.newInstance(ResponseFunction.class);
			    Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
	            responseFunction = (ResponseFunction) jaxbUnmarshaller.unmarshal(new StringReader(executeFunctionReturnValues));
	        }
	        
	        // responseFunction stays null when no removal was attempted. A comment is written only
	        // when removal was attempted and returned a status other than 1.
	        if (responseFunction != null && responseFunction.getFunction().getStatus() != 1) {
		        // Uses the logged-in user when a user context is active. Otherwise it falls back
		        // to the configured default administrator name.
		        String username = UserContext.isActive() ? UserContext.current().getUser().getUserName() : SystemProperties.getString("DEFAULT_ADMINISTRATOR_USERNAME");
		        Comment comment = new Comment();
		        comment.setActivityId(activityContext.getActivityId());
		        comment.setProcessId(activityContext.getProcessId());
		        comment.setUserId(username);
		        // The timestamp is epoch milliseconds, taken at the moment of failure.
		        comment.setTimestamp(new Date().getTime());
		        comment.setComment("Hermes function exception: " + responseFunction.getFunction().getError() + ", status: " + responseFunction.getFunction().getStatus());
		        commentService.createComment(comment);
	        }
	        
	        log.error(ex.getMessage(), ex);
	    	// The original exception is kept as the cause, and its message is prefixed so that
	    	// workflow users see the Hermes failure.
	    	throw new AcceptanceException("Hermes exception: " + ex.getMessage(), ex);
	    }
	    }
	}
	
	/**
	 * Returns null for a missing, empty or whitespace-only parameter, and otherwise the string
	 * itself. The parameter is looked up twice.
	 */
	private static String getValueOrNull(Parameters parameters, String key) {
		return StringUtils.isBlank(parameters.get(key, String.class)) ? null : parameters.get(key, String.class);
	}
	
	private static String getValueFromArrayOrNull(String[] values, int i) {
		// Returns null when the array is null or empty, or when entry i is blank. Otherwise it
		// returns entry i. For a non-empty array, i must be within its length.
		return values == null || values.length <= 0 || StringUtils.isBlank(values[i]) ? null : values[i];
	}
}
