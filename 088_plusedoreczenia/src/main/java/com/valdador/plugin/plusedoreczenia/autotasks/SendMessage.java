/*
 * Registers and runs a workflow application step that sends one message through ProcessingService,
 * either electronically to an e-delivery address or as a hybrid shipment to a postal address.
 * definition declares the step's id, category, icon and parameters, and execute wraps the runtime
 * Parameters in SendMessageParams and branches on the shipping service value. Both branches load
 * an EdorConfig by the pcmConfigId parameter, resolve attachment file ids through FileFinder,
 * assemble a Message with a sender, a single recipient and metadata, and hand it to sendNewMessage
 * with the workflow process id. The hybrid branch first validates its inputs with Spring Assert,
 * both in execute and in the private helpers that build the address, shipment and sender. Any
 * exception raised inside either branch reaches the caller as an AcceptanceException carrying the
 * original message.
 */
package com.valdador.plugin.plusedoreczenia.autotasks;

import static com.valdador.plugin.plusedoreczenia.Categories.PLUS_E_DORECZENIA;
import static com.valdador.plugin.plusedoreczenia.dto.CountryNameEnum.POLAND;
import static com.valdador.pwfl.core.type.Types.BOOLEAN;
import static com.valdador.pwfl.core.type.Types.STRING;
import static java.util.Collections.singletonList;
import static org.apache.commons.lang3.StringUtils.defaultString;
import static org.apache.commons.lang3.StringUtils.normalizeSpace;

import com.valdador.plugin.plusedoreczenia.autotasks.dto.RecipientTypeEnum;
import com.valdador.plugin.plusedoreczenia.autotasks.dto.ShippingAddressTypeEnum;
import com.valdador.plugin.plusedoreczenia.autotasks.params.SendMessageParams;
import com.valdador.plugin.plusedoreczenia.dto.Address;
import com.valdador.plugin.plusedoreczenia.dto.CategoryServiceEnum;
import com.valdador.plugin.plusedoreczenia.dto.Contributor;
import com.valdador.plugin.plusedoreczenia.dto.HybridShipment;
import com.valdador.plugin.plusedoreczenia.dto.Message;
import com.valdador.plugin.plusedoreczenia.dto.MessageAddressData;
import com.valdador.plugin.plusedoreczenia.dto.MessageMetadata;
import com.valdador.plugin.plusedoreczenia.dto.OverprintModeEnum;
import com.valdador.plugin.plusedoreczenia.dto.PrintingModeEnum;
import com.valdador.plugin.plusedoreczenia.dto.ProcedingTypeEnum;
import com.valdador.plugin.plusedoreczenia.dto.ReturnServiceEnum;
import com.valdador.plugin.plusedoreczenia.dto.ShippingModeEnum;
import com.valdador.plugin.plusedoreczenia.dto.ShippingServiceEnum;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.SenderPhysicalAddress;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.service.ConfigurationService;
import com.valdador.plugin.plusedoreczenia.service.ProcessingService;
import com.valdador.pwfl.archive.FileFinder;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.WorkflowContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * Workflow application whose form is driven by the named dynamic form script. It keeps no per-call
 * state, so each execute call works only from its Parameters, its WorkflowContext and the three
 * injected services.
 */
@Application
@ComponentsFormScript("dist/plusedoreczenia/autotasks/SendMessage/pwe_dynamic_form.js")
public class SendMessage {
    private static final Logger log = LoggerFactory.getLogger(SendMessage.class);

    /**
     * Loads the EdorConfig for the pcmConfigId parameter. Both branches read it before sending,
     * and the hybrid branch also takes the sender's physical address from it.
     */
    @Autowired
    private ConfigurationService configService;

    /**
     * Performs the actual send. execute calls it at most once per run, as the last step of
     * whichever branch runs.
     */
    @Autowired
    private ProcessingService processingService;

    /**
     * Resolves attachment file ids to WfFile objects. The ids arrive as integers and are widened
     * to long before lookup.
     */
    @Autowired
    private FileFinder fileFinder;

    /**
     * Declares the step's metadata and its parameters in one fluent chain, each parameter opened
     * by parameter() and closed by create(). Only pcmConfigId, shippingService, subject and
     * attachmentFileIds are declared without optional(). The electronic-only and hybrid-only
     * fields are all optional, and the hybrid branch of execute enforces the ones it needs at run
     * time. shippingService defaults to the ELECTRONIC value upper-cased with Locale.ROOT, so the
     * default does not change with the server's locale.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // @formatter:off
        builder.id("plusedoreczenia.autotasks.SendMessage")
                .name("plusedoreczenia.autotasks.SendMessage.name")
                .description("plusedoreczenia.autotasks.SendMessage.desc")
                .category(PLUS_E_DORECZENIA)
                .icon(DivanteIcon.MAIL2)
                .parameter()
                .id("pcmConfigId")
                .name("plusedoreczenia.autotasks.SendMessage.param.pcmConfigId.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.pcmConfigId.desc")
                .type(STRING)
                .create()
                .parameter()
                .id("shippingService")
                .name("plusedoreczenia.autotasks.SendMessage.param.shippingService.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.shippingService.desc")
                .type(STRING)
                .defaultValue(ShippingServiceEnum.ELECTRONIC.getValue().toUpperCase(Locale.ROOT))
                .create()
                .parameter()
                .id("recipientAddress")
                .name("plusedoreczenia.autotasks.SendMessage.param.recipientAddress.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.recipientAddress.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("recipientName")
                .name("plusedoreczenia.autotasks.SendMessage.param.recipientName.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.recipientName.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("threadId")
                .name("plusedoreczenia.autotasks.SendMessage.param.threadId.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.threadId.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("subject")
                .name("plusedoreczenia.autotasks.SendMessage.param.subject.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.subject.desc")
                .type(STRING)
                .create()
                .parameter()
                .id("textBody")
                .name("plusedoreczenia.autotasks.SendMessage.param.textBody.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.textBody.desc")
                .optional()
                .type(STRING)
                .create()
                .parameter()
                .id("attachmentFileIds")
                .name("plusedoreczenia.autotasks.SendMessage.param.attachmentFileIds.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.attachmentFileIds.desc")
                .type(Types.INTEGER_ARRAY)
                .create()
                .parameter()
                .id("attachMessageContext")
                .name("plusedoreczenia.autotasks.SendMessage.param.attachMessageContext.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.attachMessageContext.desc")
                .optional()
                .type(BOOLEAN)
                .create()
                .parameter()
                .id("messageIdForContext")
                .name("plusedoreczenia.autotasks.SendMessage.param.messageIdForContext.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.messageIdForContext.desc")
                .optional()
                .type(STRING)
                .create()
                .parameter()
                .id("caseId")
                .name("plusedoreczenia.autotasks.SendMessage.param.caseId.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.caseId.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("recipientType")
                .name("plusedoreczenia.autotasks.SendMessage.param.recipientType.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.recipientType.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("firstName")
                .name("plusedoreczenia.autotasks.SendMessage.param.firstName.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.firstName.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("lastName")
                .name("plusedoreczenia.autotasks.SendMessage.param.lastName.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.lastName.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("companyName")
                .name("plusedoreczenia.autotasks.SendMessage.param.companyName.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.companyName.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("shippingAddressType")
                .name("plusedoreczenia.autotasks.SendMessage.param.shippingAddressType.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.shippingAddressType.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("country")
                .name("plusedoreczenia.autotasks.SendMessage.param.country.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.country.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("postalCode")
                .name("plusedoreczenia.autotasks.SendMessage.param.postalCode.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.postalCode.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("city")
                .name("plusedoreczenia.autotasks.SendMessage.param.city.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.city.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("street")
                .name("plusedoreczenia.autotasks.SendMessage.param.street.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.street.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("buildingNumber")
                .name("plusedoreczenia.autotasks.SendMessage.param.buildingNumber.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.buildingNumber.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("houseNumber")
                .name("plusedoreczenia.autotasks.SendMessage.param.houseNumber.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.houseNumber.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("postOfficeBoxNumber")
                .name("plusedoreczenia.autotasks.SendMessage.param.postOfficeBoxNumber.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.postOfficeBoxNumber.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("postOfficeName")
                .name("plusedoreczenia.autotasks.SendMessage.param.postOfficeName.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.postOfficeName.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("shippingMode")
                .name("plusedoreczenia.autotasks.SendMessage.param.shippingMode.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.shippingMode.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("procedingType")
                .name("plusedoreczenia.autotasks.SendMessage.param.procedingType.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.procedingType.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("caseContent")
                .name("plusedoreczenia.autotasks.SendMessage.param.caseContent.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.caseContent.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("sendersInformation")
                .name("plusedoreczenia.autotasks.SendMessage.param.sendersInformation.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.sendersInformation.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("categoryService")
                .name("plusedoreczenia.autotasks.SendMessage.param.categoryService.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.categoryService.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("printingMode")
                .name("plusedoreczenia.autotasks.SendMessage.param.printingMode.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.printingMode.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("overprintMode")
                .name("plusedoreczenia.autotasks.SendMessage.param.overprintMode.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.overprintMode.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("returnService")
                .name("plusedoreczenia.autotasks.SendMessage.param.returnService.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.returnService.desc")
                .type(STRING)
                .optional()
                .create()
                .parameter()
                .id("proofOfDelivery")
                .name("plusedoreczenia.autotasks.SendMessage.param.proofOfDelivery.name")
                .description("plusedoreczenia.autotasks.SendMessage.param.proofOfDelivery.desc")
                .type(BOOLEAN)
                .optional()
                .create();
        // @formatter:on
    }

    /**
     * Resolves the shipping service, then builds and sends either an electronic or a hybrid
     * message. If the resolved constant is neither ELECTRONIC nor HYBRID, neither branch runs, and
     * the method returns without sending or throwing.
     */
    public void execute(Parameters parameters, WorkflowContext context) throws AcceptanceException {
        // Wraps the raw Parameters once. Every later value, including every value passed to the
        // helper methods, is read from this object.
        SendMessageParams componentParameters = new SendMessageParams(parameters);

        // This is resolved before either try block, so an exception thrown here reaches the caller
        // unchanged rather than wrapped in AcceptanceException.
        ShippingServiceEnum shippingService = ShippingServiceEnum.fromValue(componentParameters.getShippingService());

        // In the electronic branch, sender and recipient are identified only by e-delivery
        // addresses. The message carries no physical address and no hybrid shipment data.
        if (shippingService.equals(ShippingServiceEnum.ELECTRONIC)) {
            try {
                // The config is read first on this branch, so a bad pcmConfigId fails before any
                // file lookup happens.
                EdorConfig edorConfig = configService.readConfigurationFromPCM(componentParameters.getPcmConfigId());
                // Null entries in the id array are skipped, and every other id is looked up with
                // fileFinder, so the list keeps the order of the ids given. An empty array is
                // allowed on this branch and yields no attachments.
                List<WfFile> attachments = Arrays.stream(componentParameters.getAttachmentFileIds())
                                                 .filter(Objects::nonNull)
                                                 .map(fileId -> fileFinder.get(fileId.longValue()))
                                                 .collect(Collectors.toList());

                // The sender is identified solely by the e-delivery address stored in the config,
                // not by any parameter.
                MessageAddressData senderAddressData = MessageAddressData.builder()
                                                                         .eDeliveryAddress(
                                                                                 edorConfig.getEDeliveryAddress())
                                                                         .build();

                // The recipientName parameter is always stored as a company name here, because
                // this branch reads no recipient type.
                Contributor recipientContributor = Contributor.builder()
                                                              .companyName(componentParameters.getRecipientName())
                                                              .build();
                // The recipient carries the caller-supplied e-delivery address plus the
                // contributor above, and it is the only entry in the to list.
                MessageAddressData recipientAddressData = MessageAddressData.builder()
                                                                            .eDeliveryAddress(
                                                                                    componentParameters.getRecipientAddress())
                                                                            .contributor(recipientContributor)
                                                                            .build();

                // normalizeSpace trims the subject and collapses inner whitespace runs to one
                // space, so '  Re:   invoice ' becomes 'Re: invoice', and a null subject stays
                // null. defaultString turns a missing text body into an empty string, so this
                // branch never sets a null body.
                Message message = Message.builder()
                                         .messageMetadata(MessageMetadata.builder()
                                                                         .from(senderAddressData)
                                                                         .to(singletonList(recipientAddressData))
                                                                         .threadId(componentParameters.getThreadId())
                                                                         .subject(normalizeSpace(componentParameters.getSubject()))
                                                                         .caseId(componentParameters.getCaseId())
                                                                         .shippingService(ShippingServiceEnum.ELECTRONIC)
                                                                         .build())
                                         .textBody(defaultString(componentParameters.getTextBody()))
                                         .build();

                // Only this branch passes the attachMessageContext flag and messageIdForContext
                // through. The hybrid branch sends false and null instead.
                processingService.sendNewMessage(edorConfig, message, componentParameters.getAttachMessageContext(),
                        componentParameters.getMessageIdForContext(), context.getProcessId(), attachments);
            } catch (Exception e) {
                // Every failure in the branch, including config, file lookup and send errors, is
                // rethrown as AcceptanceException with the original exception's message and the
                // original as its cause.
                throw new AcceptanceException(e.getMessage(), e);
            }
        } else if (shippingService.equals(ShippingServiceEnum.HYBRID)) {
            // Every check before the config read uses only parameters, so malformed input is
            // rejected before the config is loaded. Spring Assert throws IllegalArgumentException,
            // which the catch below turns into AcceptanceException. A non-blank text body is
            // rejected because hybrid messages are built without one.
            try {
                // Validation
                Assert.isTrue(StringUtils.isBlank(componentParameters.getTextBody()),
                        "Text body is not allowed for hybrid messages");
                // hasText rejects null, empty and whitespace-only values, so '  ' fails the same
                // way as a missing recipient type.
                Assert.hasText(componentParameters.getRecipientType(), "Recipient type is required for hybrid messages");
                // The raw shipping address type string is used several times later: it selects the
                // validation rules, and it is parsed again by both buildAddress and
                // buildHybridShipment.
                Assert.hasText(componentParameters.getShippingAddressType(),
                        "Shipping address type is required for hybrid messages");

                // The config is read only after the parameter checks above have passed.
                EdorConfig edorConfig = configService.readConfigurationFromPCM(componentParameters.getPcmConfigId());
                // Attachments are resolved the same way as on the electronic branch: null ids are
                // dropped and the rest are looked up in order.
                List<WfFile> attachments = Arrays.stream(componentParameters.getAttachmentFileIds())
                                                 .filter(Objects::nonNull)
                                                 .map(fileId -> fileFinder.get(fileId.longValue()))
                                                 .collect(Collectors.toList());
                // The count is taken after null ids are dropped, so an array holding only nulls
                // fails here just like an empty one.
                Assert.isTrue(!attachments.isEmpty(), "At least one attachment is required for hybrid messages");

                // Recipient Contributor
                Contributor recipientContributor;
                RecipientTypeEnum recipientType = RecipientTypeEnum.fromValue(componentParameters.getRecipientType());
                // Only NATURAL_PERSON_OR_TRUSTED_PROFESSION uses first and last name. Every other
                // recipient type falls to the else branch and is named by companyName alone.
                if (recipientType == RecipientTypeEnum.NATURAL_PERSON_OR_TRUSTED_PROFESSION) {
                    recipientContributor = Contributor.builder()
                                                      .firstName(componentParameters.getFirstName())
                                                      .lastName(componentParameters.getLastName())
                                                      .build();
                } else {
                    recipientContributor = Contributor.builder()
                                                      .companyName(componentParameters.getCompanyName())
                                                      .build();
                }

                // Recipient Address
                ShippingAddressTypeEnum addressType = ShippingAddressTypeEnum.fromValue(
                        componentParameters.getShippingAddressType());

                // Validate address fields based on shippingAddressType
                validateAddressFields(addressType, componentParameters.getCountry(),
                        componentParameters.getPostalCode(), componentParameters.getCity(),
                        componentParameters.getBuildingNumber(), componentParameters.getPostOfficeBoxNumber(),
                        componentParameters.getPostOfficeName());

                // Builds the postal address from the fields validated just above. Street and
                // houseNumber are never checked and pass through as given, except that
                // buildAddress's default path replaces a blank street with the city.
                Address recipientAddressObj = buildAddress(componentParameters.getShippingAddressType(),
                        componentParameters.getCountry(), componentParameters.getPostalCode(),
                        componentParameters.getCity(), componentParameters.getStreet(),
                        componentParameters.getBuildingNumber(), componentParameters.getHouseNumber(),
                        componentParameters.getPostOfficeBoxNumber(), componentParameters.getPostOfficeName());

                // Recipient Physical Address
                MessageAddressData recipientAddressData = buildRecipientPhysicalAddressData(recipientAddressObj,
                        recipientContributor);

                // Sender Physical Address - get from config
                MessageAddressData senderAddressData = buildSenderPhysicalAddressData(edorConfig);

                // Case ID is only allowed when shipping mode is 'Registered' and procedingType is not 'GENERAL'
                ShippingModeEnum shippingModeEnum = ShippingModeEnum.fromValue(componentParameters.getShippingMode());
                // procedingType is parsed here only when a case id is present. A blank case id
                // skips the check entirely and is still passed to the message as given. For
                // example, caseId 'X' with shippingMode REGISTERED and procedingType GENERAL fails
                // this assertion.
                if (StringUtils.isNotBlank(componentParameters.getCaseId())) {
                    ProcedingTypeEnum procedingTypeEnum = ProcedingTypeEnum.fromValue(componentParameters.getProcedingType());
                    Assert.isTrue(shippingModeEnum == ShippingModeEnum.REGISTERED && procedingTypeEnum != ProcedingTypeEnum.GENERAL, 
                            "Case ID is only allowed when shipping mode is 'Registered' and document type is not 'General'");
                }

                // Hybrid Shipment
                HybridShipment hybridShipment = buildHybridShipment(componentParameters.getShippingMode(),
                        componentParameters.getProcedingType(), componentParameters.getCaseContent(),
                        componentParameters.getSendersInformation(), componentParameters.getCategoryService(),
                        componentParameters.getPrintingMode(), componentParameters.getOverprintMode(),
                        componentParameters.getReturnService(), componentParameters.getShippingAddressType(),
                        componentParameters.getProofOfDelivery(), componentParameters.getCountry());

                // Unlike the electronic message, no text body is set here, which matches the
                // earlier check that the text body is blank.
                Message message = buildHybridMessage(senderAddressData, recipientAddressData,
                        componentParameters.getThreadId(), normalizeSpace(componentParameters.getSubject()),
                        componentParameters.getCaseId(), hybridShipment);

                // Context attachment is switched off for hybrid sends: the flag is fixed to false
                // and no context message id is passed.
                processingService.sendNewMessage(edorConfig, message, false, null, context.getProcessId(),
                        attachments);
            } catch (Exception e) {
                // Assert failures from this branch and its helpers surface here, so callers see
                // the assertion text, such as the 30-character limit on sender's information, as
                // the AcceptanceException message. An AcceptanceException thrown by
                // buildSenderPhysicalAddressData is wrapped again and keeps the same message.
                throw new AcceptanceException(e.getMessage(), e);
            }
        }
    }

    /**
     * Maps the address fields onto an Address according to the shipping address type, copying
     * country and postal code for every type. Poste restante and PO box addresses reuse city,
     * street and building number to carry the post office name, a fixed street marker and the box
     * number. Fields that do not apply to the type are left unset.
     */
    private Address buildAddress(String shippingAddressType, String country, String postalCode, String city,
            String street, String buildingNumber, String houseNumber, String postOfficeBoxNumber,
            String postOfficeName) {
        Address address = new Address();
        address.setCountry(country);
        address.setPostalCode(postalCode);
        // The type is parsed again from the raw string rather than reusing the enum from execute,
        // and both parse the same parameter value.
        ShippingAddressTypeEnum addressType = ShippingAddressTypeEnum.fromValue(shippingAddressType);
        if (addressType == ShippingAddressTypeEnum.POSTE_RESTANTE) {
            // For poste restante, the post office name goes into the city field and the city
            // parameter is ignored. Building and house numbers stay unset.
            address.setCity(postOfficeName);
            address.setStreet("posteRestante");
        } else if (addressType == ShippingAddressTypeEnum.PO_BOX) {
            address.setCity(city);
            // The box number is carried in buildingNumber, and the fixed street text marks the
            // address as a PO box.
            address.setBuildingNumber(postOfficeBoxNumber);
            address.setStreet("P.O. BOX");
        } else {
            address.setCity(city);
            // Every other type, including RECIPIENT_ADDRESS, keeps the street when one is given
            // and otherwise repeats the city. For example, a blank street with city 'X' gives
            // street 'X'.
            address.setStreet(StringUtils.isBlank(street) ? city : street);
            address.setBuildingNumber(buildingNumber);
            address.setHouseNumber(houseNumber);
        }
        return address;
    }

    /**
     * Builds the hybrid shipment options, validating each one against the shipping mode and the
     * destination country. Proceeding type and case content apply only to REGISTERED mode and are
     * ignored otherwise. A blank return service gets a default, and the proof of delivery and
     * poste restante flags are set only when true.
     */
    private HybridShipment buildHybridShipment(String shippingMode, String procedingType, String caseContent,
            String sendersInformation, String categoryService, String printingMode, String overprintMode,
            String returnService, String shippingAddressType, Boolean proofOfDelivery, String country) {
        HybridShipment hybridShipment = new HybridShipment();

        // Shipping Mode
        ShippingModeEnum shippingModeEnum = ShippingModeEnum.fromValue(shippingMode);
        // Parsed unconditionally. execute has already parsed the same value for its case id check.
        hybridShipment.setShippingMode(shippingModeEnum);

        // Proceeding Type and Case Content (only for REGISTERED)
        if (shippingModeEnum == ShippingModeEnum.REGISTERED) {
            // Proceeding type is required only in registered mode. Outside that mode, a supplied
            // proceeding type is neither parsed nor stored.
            Assert.hasText(procedingType, "Proceeding type is required when shipping mode is 'Registered'");
            ProcedingTypeEnum procedingTypeEnum = ProcedingTypeEnum.fromValue(procedingType);
            hybridShipment.setProcedingType(procedingTypeEnum);

            // Case content is optional even in registered mode. When given, it must pass both
            // checks, so 255 characters pass and 256 fail.
            if (StringUtils.isNotBlank(caseContent)) {
                Assert.isTrue(procedingTypeEnum != ProcedingTypeEnum.GENERAL,
                        "Case content can only be set if shipping mode is 'Registered' and proceeding type is not 'General'");
                Assert.isTrue(caseContent.length() <= 255, "Case content cannot exceed 255 characters");
                hybridShipment.setCaseContent(caseContent);
            }
        }

        // Category Service
        CategoryServiceEnum categoryServiceEnum = CategoryServiceEnum.fromValue(categoryService);

        // Validate: for REGISTERED and not Poland, must be PRIORITY
        if (shippingModeEnum == ShippingModeEnum.REGISTERED && !isPoland(country)) {
            // isPoland treats a blank country as not Poland, so a registered shipment with no
            // country also requires PRIORITY. Outside registered mode, or for Poland, any category
            // value is stored as parsed.
            Assert.isTrue(categoryServiceEnum == CategoryServiceEnum.PRIORITY,
                    "Shipment category must be 'Priority' when shipping mode is 'Registered' and destination country is not Poland");
        }
        hybridShipment.setCategoryService(categoryServiceEnum);

        // Printing Mode
        hybridShipment.setPrintingMode(PrintingModeEnum.fromValue(printingMode));

        // Overprint Mode
        hybridShipment.setOverprintMode(OverprintModeEnum.fromValue(overprintMode));

        // Return Service
        if (StringUtils.isNotBlank(returnService)) {
            // A blank or null return service falls back to RETURNTOSENDER instead of being parsed.
            hybridShipment.setReturnService(ReturnServiceEnum.fromValue(returnService));
        } else {
            hybridShipment.setReturnService(ReturnServiceEnum.RETURNTOSENDER);
        }

        // Sender's Information
        if (StringUtils.isNotBlank(sendersInformation)) {
            // The limit counts Java chars, so 30 pass and 31 fail. A blank value is neither
            // checked nor stored.
            Assert.isTrue(sendersInformation.length() <= 30, "Sender's information cannot exceed 30 characters");
            hybridShipment.setSendersInformation(sendersInformation);
        }

        // Proof of Delivery
        if (Boolean.TRUE.equals(proofOfDelivery)) {
            // Only an explicit TRUE is checked and stored, so null and false leave the field as
            // the new HybridShipment had it. Because a blank country is not Poland, a missing
            // country passes this check.
            Assert.isTrue(!isPoland(country),
                    "Proof of delivery can only be true when the destination country is not Poland");
            hybridShipment.setProofOfDelivery(true);
        }

        // Poste Restante
        ShippingAddressTypeEnum addressType = ShippingAddressTypeEnum.fromValue(shippingAddressType);
        // The poste restante flag mirrors the address type, alongside the posteRestante street
        // marker that buildAddress writes.
        if (addressType == ShippingAddressTypeEnum.POSTE_RESTANTE) {
            hybridShipment.setPosteRestante(true);
        }

        return hybridShipment;
    }

    /**
     * Checks the fields each address type needs; street and house number are never required. Types
     * other than the three listed pass with no checks at all. Each failure throws
     * IllegalArgumentException with a type-specific message, stopping at the first missing field
     * in the order listed.
     */
    private void validateAddressFields(ShippingAddressTypeEnum addressType, String country, String postalCode,
            String city, String buildingNumber, String postOfficeBoxNumber, String postOfficeName) {
        if (addressType == ShippingAddressTypeEnum.RECIPIENT_ADDRESS) {
            Assert.hasText(country, "Country is required for recipient address");
            Assert.hasText(postalCode, "Postal code is required for recipient address");
            Assert.hasText(city, "City is required for recipient address");
            Assert.hasText(buildingNumber, "Building number is required for recipient address");
        } else if (addressType == ShippingAddressTypeEnum.PO_BOX) {
            Assert.hasText(country, "Country is required for Post Office Box address");
            Assert.hasText(postalCode, "Postal code is required for Post Office Box address");
            Assert.hasText(city, "City is required for Post Office Box address");
            Assert.hasText(postOfficeBoxNumber, "Post office box number is required for Post Office Box address");
        } else if (addressType == ShippingAddressTypeEnum.POSTE_RESTANTE) {
            // City is not required here because buildAddress uses the post office name as the city
            // for this type.
            Assert.hasText(country, "Country is required for poste restante address");
            Assert.hasText(postalCode, "Postal code is required for poste restante address");
            Assert.hasText(postOfficeName, "Post office name is required for poste restante address");
        }
    }

    private MessageAddressData buildRecipientPhysicalAddressData(Address recipientAddressObj,
            Contributor recipientContributor) {
        // The recipient's data carries only the postal address and the contributor, with no
        // e-delivery address.
        return MessageAddressData.builder().address(recipientAddressObj).contributor(recipientContributor).build();
    }

    /**
     * Builds the sender from the config's physical address and its e-delivery address. A missing
     * physical address throws AcceptanceException directly. Other missing fields are copied as
     * null, and only the sender type is asserted.
     */
    private MessageAddressData buildSenderPhysicalAddressData(EdorConfig edorConfig) throws AcceptanceException {
        SenderPhysicalAddress senderPhysicalAddress = edorConfig.getSenderPhysicalAddress();
        if (senderPhysicalAddress == null) {
            throw new AcceptanceException("Sender physical address is required for hybrid messages");
        }

        // Copies country, postal code, city, street, building number and house number from the
        // config as stored, without the type-based remapping that buildAddress applies to
        // recipients.
        Address senderAddress = Address.builder()
                .country(senderPhysicalAddress.getCountry())
                .postalCode(senderPhysicalAddress.getPostalCode())
                .city(senderPhysicalAddress.getCity())
                .street(senderPhysicalAddress.getStreet())
                .buildingNumber(senderPhysicalAddress.getBuildingNumber())
                .houseNumber(senderPhysicalAddress.getHouseNumber())
                .build();

        // The sender type must be set. A null type fails with IllegalArgumentException before any
        // contributor is built.
        Assert.notNull(senderPhysicalAddress.getSenderType(), "Sender type is required");
        
        Contributor senderContributor = null;
        if (senderPhysicalAddress.getSenderType() != null) {
            // A natural person is named by first and last name, and a public entity, organization
            // or business by company name. Any other sender type leaves the contributor null.
            if (senderPhysicalAddress.getSenderType() == RecipientTypeEnum.NATURAL_PERSON_OR_TRUSTED_PROFESSION) {
                senderContributor = Contributor.builder()
                        .firstName(senderPhysicalAddress.getSenderFirstName())
                        .lastName(senderPhysicalAddress.getSenderLastName())
                        .build();
            } else if (senderPhysicalAddress.getSenderType() == RecipientTypeEnum.PUBLIC_ENTITY_ORGANIZATION_OR_BUSINESS) {
                senderContributor = Contributor.builder()
                        .companyName(senderPhysicalAddress.getSenderCompanyName())
                        .build();
            }
        }

        // Unlike the recipient, the sender carries both the e-delivery address and the physical
        // address.
        return MessageAddressData.builder()
                .eDeliveryAddress(edorConfig.getEDeliveryAddress())
                .address(senderAddress)
                .contributor(senderContributor)
                .build();
    }

    /**
     * Assembles the hybrid message metadata with a single recipient, the HYBRID service and the
     * prepared shipment. No text body is set on the message.
     */
    private Message buildHybridMessage(MessageAddressData senderAddressData, MessageAddressData recipientAddressData,
            String threadId, String subject, String caseId, HybridShipment hybridShipment) {
        return Message.builder()
                      .messageMetadata(MessageMetadata.builder()
                                                      .from(senderAddressData)
                                                      .to(singletonList(recipientAddressData))
                                                      .threadId(threadId)
                                                      .subject(subject)
                                                      .caseId(caseId)
                                                      .shippingService(ShippingServiceEnum.HYBRID)
                                                      .hybridShipment(hybridShipment)
                                                      .build())
                      .build();
    }

    /**
     * Compares case-insensitively against the POLAND constant's value, so a country differing only
     * in letter case still counts as Poland. Null, empty and whitespace-only countries count as
     * not Poland, which affects both the registered-category check and the proof-of-delivery
     * check.
     */
    private static boolean isPoland(String country) {
        return StringUtils.isNotBlank(country)
               && POLAND.getValue().equalsIgnoreCase(country);
    }

}
