/*
 * Registers a workflow application that sends a document to Hermes through a BrokerHermes
 * connection as a header message, one position message per entry of the "art" array, and a closing
 * end-document message. Each header and position reply is XML unmarshalled into ResponseKz. Only
 * status 1 lets the flow continue, and on success the header's VFPData and the per-position
 * VFPData values are written into the documentNumber and positionId variables. definition declares
 * the parameter ids that execute later reads by the same strings. On any failure execute sends the
 * end message if the header was accepted, asks Hermes to run a removal function on the returned
 * number, and adds a process comment when that removal reports a status other than 1.
 */
package com.valdador.plugin.plushermesintegratorwitpol.applications;

import com.valdador.plugin.plushermesintegratorwitpol.Categories;
import com.valdador.plugin.plushermesintegratorwitpol.communication.ClientServer;
import com.valdador.plugin.plushermesintegratorwitpol.model.DocumentKzHeaderModel;
import com.valdador.plugin.plushermesintegratorwitpol.model.DocumentKzPositionModel;
import com.valdador.plugin.plushermesintegratorwitpol.model.EndDocumentModel;
import com.valdador.plugin.plushermesintegratorwitpol.model.ExecuteFunctionModel;
import com.valdador.plugin.plushermesintegratorwitpol.model.response.NaglKz;
import com.valdador.plugin.plushermesintegratorwitpol.model.response.PozKz;
import com.valdador.plugin.plushermesintegratorwitpol.model.response.ResponseFunction;
import com.valdador.plugin.plushermesintegratorwitpol.model.response.ResponseKz;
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
 * The only instance state is the injected commentService, and execute is synchronized, so
 * concurrent executions on the same instance run one after another.
 */
@Application
public class DokumentKz {

    private static final Logger log = LoggerFactory.getLogger(DokumentKz.class);

    /**
     * Used as the application id and as the prefix of every translation key, e.g. ID +
     * ".param.tag.name" for the tag parameter's label.
     */
    private static final String ID = "plushermesintegratorwitpol.applications.DokumentKz";

    /**
     * Used only on the failure path, to record a process comment when the Hermes removal function
     * does not return status 1.
     */
    @Autowired
    private CommentService commentService;

    /**
     * Declares the parameters shown in the workflow designer: scalar header fields as STRING,
     * per-position fields as STRING_ARRAY, and numerKsef, documentNumber and positionId as
     * VARIABLE; serverIp and serverPort are the only ones not marked optional.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder){
        // Each parameter() … create() pair adds one parameter, and its id must match the key
        // execute passes to parameters.get, otherwise the value arrives as absent.
        builder
                .id(ID)
                .name(ID + ".name")
                .description(ID + ".desc")
                .category(Categories.PLUS_HERMES_INTEGRATOR_WITPOL)
                .icon(DivanteIcon.SEND)
                .parameter()
                .id("clientIp")
                .name(ID + ".param.clientIp.name")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("clientPort")
                .name(ID + ".param.clientPort.name")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("serverIp")
                .name(ID + ".param.serverIp.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("serverPort")
                .name(ID + ".param.serverPort.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("tag")
                .name(ID + ".param.tag.name")
                .description(ID + ".param.tag.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("rej")
                .name(ID + ".param.rej.name")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("mag")
                .name(ID + ".param.mag.name")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("ktr")
                .name(ID + ".param.ktr.name")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("data")
                .name(ID + ".param.data.name")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("dataOryg")
                .name(ID + ".param.dataOryg.name")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("nrOryg")
                .name(ID + ".param.nrOryg.name")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("dataOrygK")
                .name(ID + ".param.dataOrygK.name")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("nrOrygK")
                .name(ID + ".param.nrOrygK.name")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("tytulKor")
                .name(ID + ".param.tytulKor.name")
                .description(ID + ".param.tytulKor.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("zmnCeny")
                .name(ID + ".param.zmnCeny.name")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("zwCeny")
                .name(ID + ".param.zwCeny.name")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("rodzCeny")
                .name(ID + ".param.rodzCeny.name")
                .description(ID + ".param.rodzCeny.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("waluta")
                .name(ID + ".param.waluta.name")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("tabKurs")
                .name(ID + ".param.tabKurs.name")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("dokOryg")
                .name(ID + ".param.dokOryg.name")
                .description(ID + ".param.dokOryg.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("art")
                .name(ID + ".param.art.name")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("cena")
                .name(ID + ".param.cena.name")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("ilosc")
                .name(ID + ".param.ilosc.name")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("nodlVat")
                .name(ID + ".param.nodlVat.name")
                .description(ID + ".param.nodlVat.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("paliwo")
                .name(ID + ".param.paliwo.name")
                .description(ID + ".param.paliwo.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("jm")
                .name(ID + ".param.jm.name")
                .description(ID + ".param.jm.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("przelicz")
                .name(ID + ".param.przelicz.name")
                .description(ID + ".param.przelicz.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("dokKoryg")
                .name(ID + ".param.dokKoryg.name")
                .description(ID + ".param.dokKoryg.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("pozArt")
                .name(ID + ".param.pozArt.name")
                .description(ID + ".param.pozArt.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("pozRab")
                .name(ID + ".param.pozRab.name")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("numerKsef")
                .name(ID + ".param.numerKsef.name")
                .description(ID + ".param.numerKsef.desc")
                .type(Types.VARIABLE)
                .optional()
                .create()
                .parameter()
                .id("dataKsef")
                .name(ID + ".param.dataKsef.name")
                .description(ID + ".param.dataKsef.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("documentNumber")
                .name(ID + ".param.documentNumber.name")
                .description(ID + ".param.documentNumber.desc")
                .type(Types.VARIABLE)
                .optional()
                .create()
                .parameter()
                .id("positionId")
                .name(ID + ".param.positionId.name")
                .description(ID + ".param.positionId.desc")
                .type(Types.VARIABLE)
                .optional()
                .create();
    }

    /**
     * Writes documentNumber and positionId only after the end message has been sent; every
     * failure, including a non-1 status, leaves both variables untouched and surfaces as an
     * AcceptanceException.
     */
    public synchronized void execute(ApplicationContext context, ActivityContextMap activityContext, Parameters parameters, Translator translator) throws Exception {
        // Output variables; they receive the header VFPData and the array of position VFPData
        // values at the end of the success path.
        Variable documentNumber = parameters.get("documentNumber", Variable.class);
        Variable positionId = parameters.get("positionId", Variable.class);
        // Server address and port are required parameters, while the client pair is optional and
        // may therefore be passed to ClientServer as null.
        ClientServer server = new ClientServer(parameters.get("serverIp", String.class), parameters.get("serverPort", String.class));
        ClientServer client = new ClientServer(parameters.get("clientIp", String.class), parameters.get("clientPort", String.class));

        // Sentinel -1 stays until the header reply is parsed; the catch block treats only the
        // value 1 as meaning a document is open in Hermes and needs an end message.
        int statusKzHeader = -1;
        // Stays empty until the header reply arrives; the catch block runs the removal function
        // only when this holds non-blank text, and it is assigned before the status check, so a
        // rejected header with VFPData text also triggers removal.
        String documentNumberString = "";

        // The catch block sits inside this try-with-resources, so its cleanup messages go over the
        // still-open broker, which is closed only after the catch finishes or rethrows.
        try (BrokerHermes brokerHermes = new BrokerHermes(server, client)) {
            try {
                // Blank parameters become null through getValueOrNull, so the header model never
                // carries empty or whitespace-only strings.
                DocumentKzHeaderModel documentKzHeaderModel = new DocumentKzHeaderModel();
                documentKzHeaderModel.setTag(getValueOrNull(parameters, "tag"));
                documentKzHeaderModel.setRegister(getValueOrNull(parameters, "rej"));
                documentKzHeaderModel.setWarehouse(getValueOrNull(parameters, "mag"));
                documentKzHeaderModel.setContractor(getValueOrNull(parameters, "ktr"));
                documentKzHeaderModel.setDocumentDate(getValueOrNull(parameters, "data"));
                documentKzHeaderModel.setOriginalDocumentDate(getValueOrNull(parameters, "dataOryg"));
                documentKzHeaderModel.setOriginalDocumentNumber(getValueOrNull(parameters, "nrOryg"));
                documentKzHeaderModel.setDateOfOriginalCorrectedDocument(getValueOrNull(parameters, "dataOrygK"));
                documentKzHeaderModel.setNumberOfOriginalCorrectedDocument(getValueOrNull(parameters, "nrOrygK"));
                documentKzHeaderModel.setCorrectionTitle(getValueOrNull(parameters, "tytulKor"));
                documentKzHeaderModel.setPriceDecrease(getValueOrNull(parameters, "zmnCeny"));
                documentKzHeaderModel.setPriceIncrease(getValueOrNull(parameters, "zwCeny"));
                documentKzHeaderModel.setPriceType(getValueOrNull(parameters, "rodzCeny"));
                documentKzHeaderModel.setCurrency(getValueOrNull(parameters, "waluta"));
                documentKzHeaderModel.setExchangeRateTable(getValueOrNull(parameters, "tabKurs"));
                documentKzHeaderModel.setCorrectedDocumentReferenceNumber(getValueOrNull(parameters, "dokOryg"));
                documentKzHeaderModel.setNumerKsef(getValueOrNull(parameters, "numerKsef"));
                documentKzHeaderModel.setDataKsef(getValueOrNull(parameters, "dataKsef"));

                String documentKzHeaderReturnValues = brokerHermes.sendMessage(documentKzHeaderModel);

                // One unmarshaller bound to ResponseKz parses the header reply and is reused for
                // each position reply in the loop.
                JAXBContext jaxbContext = JAXBContext.newInstance(ResponseKz.class);
                Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
                ResponseKz response = (ResponseKz) unmarshaller.unmarshal(new StringReader(documentKzHeaderReturnValues));
                NaglKz naglKz = response.getNaglKz();
                log.info(documentKzHeaderReturnValues);
                // Status and VFPData are stored in the outer variables before the check, so the
                // catch block sees the actual header status rather than the -1 sentinel.
                statusKzHeader = naglKz.getStatus();
                documentNumberString = naglKz.getVfpData();
                // Any status other than 1 aborts here; because statusKzHeader is then not 1, the
                // catch block skips the end message.
                if (statusKzHeader != 1) {
                    throw new AcceptanceException("Status: " + statusKzHeader + ", VFPData: " + documentNumberString);
                }

                // The art array sets the number of positions; the other arrays are read per index
                // and may be shorter or null, and a missing art array makes the length access
                // below throw, which goes through the catch path.
                String[] article = parameters.get("art", String[].class);
                String[] itemPrice = parameters.get("cena", String[].class);
                String[] articleQuantity = parameters.get("ilosc", String[].class);
                String[] vatNotDeductible = parameters.get("nodlVat", String[].class);
                String[] fuel = parameters.get("paliwo", String[].class);
                String[] measurementUnit = parameters.get("jm", String[].class);
                String[] recalculate = parameters.get("przelicz", String[].class);
                String[] correctedDocumentRegistrationNumber = parameters.get("dokKoryg", String[].class);
                String[] articlePosition = parameters.get("pozArt", String[].class);
                String[] discount = parameters.get("pozRab", String[].class);

                // Slot i receives the VFPData of position i in the order of art; on a failing
                // position its slot is still filled before the throw, but the array is then never
                // written out.
                String[] positionIdString = new String[article.length];

                // Values are paired by index: with art of 3 entries and cena of 2, the third
                // position is sent with a null price because getValueFromArrayOrNull returns null
                // past the array end.
                for (int i = 0; i < article.length; i++) {
                    DocumentKzPositionModel documentKzPositionModel = new DocumentKzPositionModel();
                    documentKzPositionModel.setArticle(getValueFromArrayOrNull(article, i));
                    documentKzPositionModel.setItemPrice(getValueFromArrayOrNull(itemPrice, i));
                    documentKzPositionModel.setArticleQuantity(getValueFromArrayOrNull(articleQuantity, i));
                    documentKzPositionModel.setVatNotDeductible(getValueFromArrayOrNull(vatNotDeductible, i));
                    documentKzPositionModel.setFuel(getValueFromArrayOrNull(fuel, i));
                    documentKzPositionModel.setMeasurementUnit(getValueFromArrayOrNull(measurementUnit, i));
                    documentKzPositionModel.setRecalculate(getValueFromArrayOrNull(recalculate, i));
                    documentKzPositionModel.setCorrectedDocumentRegistrationNumber(getValueFromArrayOrNull(correctedDocumentRegistrationNumber, i));
                    documentKzPositionModel.setArticlePosition(getValueFromArrayOrNull(articlePosition, i));
                    documentKzPositionModel.setDiscount(getValueFromArrayOrNull(discount, i));

                    String documentKzPositionReturnValues = brokerHermes.sendMessage(documentKzPositionModel);
                    // The same unmarshaller parses the position reply, and the position data is
                    // read from getPozKz rather than getNaglKz.
                    response = (ResponseKz) unmarshaller.unmarshal(new StringReader(documentKzPositionReturnValues));
                    PozKz pozKz = response.getPozKz();
                    log.info(documentKzPositionReturnValues);
                    int statusKzPosition = pozKz.getStatus();
                    String positionName = pozKz.getVfpData();
                    positionIdString[i] = positionName;
                    // The first rejected position stops the loop; positions already accepted stay
                    // in Hermes, and the catch block then ends the document and runs removal on
                    // the header number.
                    if (statusKzPosition != 1) {
                        throw new AcceptanceException("Status: " + statusKzPosition + ", VFPData: " + positionName);
                    }
                }

                // Closes the document after all positions; its reply is only logged and its status
                // is not checked, so execution continues to the variable writes.
                EndDocumentModel endDocumentModel = new EndDocumentModel();
                String endDocumentReturnValues = brokerHermes.sendMessage(endDocumentModel);
                log.info(endDocumentReturnValues);

                // Variables are written last, so a process variable is set only after Hermes has
                // accepted the header and every position.
                positionId.setValue(positionIdString);
                documentNumber.setValue(documentNumberString);
            } catch (Exception exception) {
                // The end message is sent only when the header was accepted, matching the document
                // opened by the successful header message.
                if (statusKzHeader == 1) {
                    EndDocumentModel endDocumentModel = new EndDocumentModel();
                    String endDocumentReturnValues = brokerHermes.sendMessage(endDocumentModel);
                    log.info(endDocumentReturnValues);
                }

                // Remove the document already created in Hermes
                ResponseFunction responseFunction = null;
                if (StringUtils.isNotBlank(documentNumberString)) {
                    ExecuteFunctionModel executeFunctionModel = new ExecuteFunctionModel();
                    // The function argument is the document number wrapped in single quotes, e.g.
                    // number ABC/1 is sent as 'ABC/1'.
                    executeFunctionModel.setPolecenie("C:\\BrokerValdaDor\\wtyczka_usuwanie\\qusun_d.app");
                    executeFunctionModel.setParametry("'" + documentNumberString + "'");
                    String executeFunctionReturnValues = brokerHermes.sendMessage(executeFunctionModel);
                    log.info(executeFunctionReturnValues);

                    // A separate JAXB context is needed because the function reply maps to
                    // ResponseFunction, not ResponseKz.
                    JAXBContext jaxbContext = JAXBContext.newInstance(ResponseFunction.class);
                    Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
                    responseFunction = (ResponseFunction) unmarshaller.unmarshal(new StringReader(executeFunctionReturnValues));
                }

                // A comment is written only when removal ran and reported a status other than 1; a
                // successful removal or a skipped one leaves no comment, and an exception thrown
                // inside this catch replaces the original one.
                if (responseFunction != null && responseFunction.getFunction().getStatus() != 1) {
                    String username;
                    // Falls back to the administrator name from system properties when there is no
                    // active user context, so the comment still gets a user id.
                    if (UserContext.isActive()) {
                        username = UserContext.current().getUser().getUserName();
                    } else {
                        username = SystemProperties.getString("DEFAULT_ADMINISTRATOR_USERNAME");
                    }
                    Comment comment = new Comment();
                    comment.setActivityId(activityContext.getActivityId());
                    comment.setProcessId(activityContext.getProcessId());
                    comment.setUserId(username);
                    // Timestamp is the current time in epoch milliseconds.
                    comment.setTimestamp(new Date().getTime());
                    comment.setComment("Hermes function exception: " + responseFunction.getFunction().getError() + ", status: "
                            + responseFunction.getFunction().getStatus());
                    commentService.createComment(comment);
                }

                // Logs the original failure with its stack trace, then wraps it so the workflow
                // sees an AcceptanceException whose message starts with "Hermes exception: " and
                // whose cause is the original exception.
                log.error(exception.getMessage(), exception);
                throw new AcceptanceException("Hermes exception: " + exception.getMessage(), exception);
            }
        }
    }


    /**
     * Reads the parameter twice and returns null for null, empty or whitespace-only text, e.g. "
     * " gives null while "MAG1" is returned unchanged.
     */
    private static String getValueOrNull(Parameters parameters, String key) {
        return StringUtils.isBlank(parameters.get(key, String.class)) ? null : parameters.get(key, String.class);
    }

    /**
     * Returns null when the array is null, the index is past its end, or the element is blank; for
     * {"5", " "}, index 0 gives "5" while index 1 and index 2 both give null.
     */
    private static String getValueFromArrayOrNull(String[] values, int i) {
        return values != null && values.length > i && StringUtils.isNotBlank(values[i]) ? values[i] : null;
    }

}
