/*
 * Talks to a remote e-signature REST API over HTTP. It obtains a bearer token, creates a document
 * process from a draft with its signers and files and sends it for signing, downloads the signed
 * file into the temp directory, and sends reminders or withdraws a process. connect stores the
 * token on the config object that is passed in, and every later call reads getToken() and
 * getApiUrl() from that config, so connect must run first on the same object. Actions on a process
 * are posted to its /actions path with Base64 JSON assertions in X-ASSERTION headers, and the
 * reminder flow reads the 403 plus x-challenge replies that list the choices. Non-2xx replies are
 * turned into AutentiClientApiException, mostly through handleErrorResponse.
 */
package com.valdador.plugin.plusautenti.clientapi.service;

import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.valdador.plugin.plusautenti.clientapi.dto.DraftDocument;
import com.valdador.plugin.plusautenti.clientapi.dto.DraftDocumentSignerDto;
import com.valdador.plugin.plusautenti.clientapi.enums.AuthorizationType;
import com.valdador.plugin.plusautenti.clientapi.enums.DocumentProcessPartyRole;
import com.valdador.plugin.plusautenti.clientapi.enums.SignType;
import com.valdador.plugin.plusautenti.clientapi.enums.SupportedExtensions;
import com.valdador.plugin.plusautenti.clientapi.exception.AutentiClientApiException;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiActionChallenge;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiAuthorizationRequestResponse;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiClientCredentialsAuthorizationRequest;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocument;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentFileEntityResponse;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentParties;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentPartiesConstraint;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentPartiesConstraintAttributes;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentPartiesParty;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentPartiesPartyContact;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentPartiesPartyContactAttributes;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentProcessResponse;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiPartnerApiKeyAuthorizationRequest;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiPasswordAuthorizationRequest;
import com.valdador.plugin.plusautenti.clientapi.model.ExceptionResponse;
import com.valdador.plugin.plusautenti.configuration.dto.AutentiConnectionConfig;
import com.valdador.plugin.plusautenti.exception.AutentiException;
import com.valdador.plugin.plusautenti.exception.message.ErrorMessage;
import com.valdador.pwfl.archive.WfFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class AutentiApiServiceImpl implements AutentiApiService {

    private static final Logger log = LoggerFactory.getLogger(AutentiApiServiceImpl.class);

    /**
     * Used as the fixed message of every AutentiClientApiException built from an HTTP reply; the
     * status code and the server text travel in the other constructor arguments.
     */
    public static final String UNSUCCESSFUL_RESPONSE_MSG = "Unsuccessful response from Autenti";
    public static final String APPLICATION_JSON = "application/json";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String ACCEPT = "accept";
    public static final String AUTHORIZATION = "Authorization";

    /**
     * Classifier and attribute strings for party and document constraints; they are written
     * verbatim into the request JSON, so their exact text is what the server receives.
     */
    public static final String CONSTRAINT_UNIQUE_TYPE_SIGNATURE_TYPE = "CONSTRAINT-UNIQUE_TYPE:SIGNATURE_TYPE";
    public static final String CONSTRAINT_UNIQUE_TYPE_VISUALISATION = "CONSTRAINT-UNIQUE_TYPE:VISUALISATION";
    public static final String VISUALISATION_AUTENTI_SIGNATURE_CARD = "VISUALISATION:AUTENTI_SIGNATURE_CARD";
    public static final String VISUALISATION_MANUAL = "VISUALISATION:MANUAL";
    public static final String ACTION_SIGNATURE_APPLICATION = "ACTION:SIGNATURE_APPLICATION";
    public static final String SIGNATURE_PROVIDER_SIGNATURE_TYPE_BASIC = "SIGNATURE_PROVIDER-SIGNATURE_TYPE:BASIC";
    public static final String SIGNATURE_PROVIDER_SIGNATURE_TYPE_QUALIFIED = "SIGNATURE_PROVIDER-SIGNATURE_TYPE:QUALIFIED";
    public static final String CONTACT_TYPE_EMAIL = "CONTACT-TYPE:EMAIL";
    public static final String CONSTRAINT_UNIQUE_TYPE_PHONE_NUMBER_VERIFICATION_REQUIRED = "CONSTRAINT-UNIQUE_TYPE:PHONE_NUMBER_VERIFICATION_REQUIRED";
    public static final String CONSTRAINT_UNIQUE_TYPE_PARTICIPATION_PRIORITY = "CONSTRAINT-UNIQUE_TYPE:PARTICIPATION_PRIORITY";
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    public static final String X_ASSERTION = "X-ASSERTION";

    public static final String SIGNED_CONTENT_FILE = "SIGNED_CONTENT_FILE";
    /**
     * Challenge and event classifiers used in X-ASSERTION payloads and compared against decoded
     * x-challenge replies with equals and contains, so the text must match exactly.
     */
    public static final String CHALLENGE_CLASSIFIER_ACTION_SELECTION = "CHALLENGE_CLASSIFIER-UNIQUE_TYPE:ACTION_SELECTION";

    public static final String CHALLENGE_CLASSIFIER_REMINDER_PARTY_SELECTION = "CHALLENGE_CLASSIFIER-UNIQUE_TYPE:DOCUMENT_REMINDER_PARTY_SELECTION";
    public static final String EVENT_CLASSIFIER_DOCUMENT_SENT = "EVENT_CLASSIFIER-UNIQUE_TYPE:DOCUMENT_SENT";
    public static final String EVENT_CLASSIFIER_DOCUMENT_REMINDER_SENT = "EVENT_CLASSIFIER-UNIQUE_TYPE:DOCUMENT_REMINDER_SENT";
    public static final String EVENT_CLASSIFIER_DOCUMENT_WITHDRAWAL = "EVENT_CLASSIFIER-UNIQUE_TYPE:DOCUMENT_WITHDRAWAL";

    /**
     * Captures four groups: the access_token or refresh_token key with its opening quote
     * (whitespace around the colon allowed), the key name, the string value, and the closing
     * quote; only the value group is replaced when masking.
     */
    private static final Pattern TOKEN_MASK_PATTERN = Pattern.compile("(\"(access_token|refresh_token)\"\\s*:\\s*\")([^\"]+)(\")");
    /**
     * Fixed OAuth token-exchange parameters for the PARTNER_API_KEY connection type; unlike the
     * password and client-credentials grants, grant_type here does not come from the connection
     * type.
     */
    private static final String PARTNER_API_KEY_GRANT_TYPE = "urn:ietf:params:oauth:grant-type:token-exchange";
    private static final String PARTNER_API_KEY_SUBJECT_TOKEN_TYPE = "urn:com.autenti:token-type:api_key";
    private static final String PARTNER_API_KEY_REQUESTED_TOKEN_TYPE = "urn:ietf:params:oauth:token-type:access_token";
    private static final String PARTNER_API_KEY_SCOPE = "full";

    /**
     * Static, so one client and its connection pool are shared by all instances and all calls; any
     * connect or read that stalls for more than 40 seconds fails with an IOException, which
     * applies to file uploads and downloads too.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(40, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .build();

    /**
     * Serves both for building request bodies and for parsing responses; with default Gson
     * settings, null fields are left out of serialized JSON.
     */
    private final Gson gson = new Gson();

    @Override
    public void connect(AutentiConnectionConfig autentiConnectionConfig) throws IOException, AutentiClientApiException {
        // A null connection type makes this enum switch throw NullPointerException, so the default
        // branch only catches enum values that have no case here.
        switch (autentiConnectionConfig.getConnectionType()) {
            case PASSWORD:
                // The token is stored on the config object itself. Later calls on the same config
                // send it as a Bearer token, and calling connect again replaces it.
                autentiConnectionConfig.setToken(generateBasicAuthToken(autentiConnectionConfig));
                break;
            case CLIENT_CREDENTIALS:
                autentiConnectionConfig.setToken(generateClientCredentialsToken(autentiConnectionConfig));
                break;
            case PARTNER_API_KEY:
                autentiConnectionConfig.setToken(generatePartnerApiKeyToken(autentiConnectionConfig));
                break;
            default:
                throw new IllegalArgumentException("Connection type is invalid or missing in configuration");
        }
    }

    /**
     * Posts the password grant to /auth/token without an Authorization header. executeRequest
     * throws on a non-2xx reply, so a value returned here comes from a successful response; it is
     * null if that body has no access_token field.
     */
    private String generateBasicAuthToken(AutentiConnectionConfig config) throws IOException, AutentiClientApiException {
        AutentiPasswordAuthorizationRequest autentiPasswordAuthorizationRequest = buildPasswordAutentiAuthRequest(config);

        Request request = new Request.Builder()
                .url(config.getApiUrl() + "/auth/token")
                .method("POST", jsonRequestBody(autentiPasswordAuthorizationRequest))
                .build();
        // The token response body is logged only after access_token and refresh_token values are
        // masked.
        AutentiAuthorizationRequestResponse tokenEntity = executeRequest(request, AutentiAuthorizationRequestResponse.class);

        return tokenEntity.getAccess_token();
    }

    /**
     * Same flow as generateBasicAuthToken, but the body holds only the client id, the secret and
     * the grant type.
     */
    private String generateClientCredentialsToken(AutentiConnectionConfig config) throws IOException, AutentiClientApiException {
        AutentiClientCredentialsAuthorizationRequest autentiClientCredentialsAuthorizationRequest = buildClientCredentialsAutentiAuthRequest(config);

        Request request = new Request.Builder()
                .url(config.getApiUrl() + "/auth/token")
                .method("POST", jsonRequestBody(autentiClientCredentialsAuthorizationRequest))
                .build();
        AutentiAuthorizationRequestResponse tokenEntity = executeRequest(request, AutentiAuthorizationRequestResponse.class);

        return tokenEntity.getAccess_token();
    }

    /**
     * Same /auth/token call, sending the configured subject token together with the fixed
     * token-exchange constants.
     */
    private String generatePartnerApiKeyToken(AutentiConnectionConfig config) throws IOException, AutentiClientApiException {
        AutentiPartnerApiKeyAuthorizationRequest autentiPartnerApiKeyAuthorizationRequest = buildPartnerApiKeyAutentiAuthRequest(config);

        Request request = new Request.Builder()
                .url(config.getApiUrl() + "/auth/token")
                .method("POST", jsonRequestBody(autentiPartnerApiKeyAuthorizationRequest))
                .build();
        AutentiAuthorizationRequestResponse tokenEntity = executeRequest(request, AutentiAuthorizationRequestResponse.class);

        return tokenEntity.getAccess_token();
    }

    /**
     * grant_type is the connection type's toString(), so renaming that enum constant or overriding
     * toString changes what the server receives.
     */
    private AutentiPasswordAuthorizationRequest buildPasswordAutentiAuthRequest(AutentiConnectionConfig config) {
        return AutentiPasswordAuthorizationRequest.builder()
                .client_id(config.getClientId())
                .client_secret(config.getClientSecret())
                .grant_type(config.getConnectionType().toString())
                .username(config.getUserName())
                .password(config.getPass())
                .build();
    }

    private AutentiClientCredentialsAuthorizationRequest buildClientCredentialsAutentiAuthRequest(AutentiConnectionConfig config) {
        return AutentiClientCredentialsAuthorizationRequest.builder()
                .client_id(config.getClientId())
                .client_secret(config.getClientSecret())
                .grant_type(config.getConnectionType().toString())
                .build();
    }

    /**
     * Only the client id, the secret and the subject token come from the config; the other four
     * fields are the class constants.
     */
    private AutentiPartnerApiKeyAuthorizationRequest buildPartnerApiKeyAutentiAuthRequest(AutentiConnectionConfig config) {
        return AutentiPartnerApiKeyAuthorizationRequest.builder()
                .client_id(config.getClientId())
                .client_secret(config.getClientSecret())
                .grant_type(PARTNER_API_KEY_GRANT_TYPE)
                .subject_token(config.getSubjectToken())
                .subject_token_type(PARTNER_API_KEY_SUBJECT_TOKEN_TYPE)
                .requested_token_type(PARTNER_API_KEY_REQUESTED_TOKEN_TYPE)
                .scope(PARTNER_API_KEY_SCOPE)
                .build();
    }

    @Override
    public String sendDraftDocument(AutentiConnectionConfig config, DraftDocument draftDocument) throws IOException, AutentiClientApiException {
        log.debug("Send draft document to Autenti");
        // The language is lower-cased before sending, so a null language throws
        // NullPointerException here, before any HTTP call; parties keep the order of the signer
        // list.
        AutentiDocument documentDraft = new AutentiDocument(
                draftDocument.getDocumentTitle(),
                draftDocument.getDocumentDescription(),
                draftDocument.getDocumentLang().toLowerCase(),
                getDocumentsParties(draftDocument)
        );
        // Boolean.TRUE.equals treats null as false, so only an explicit true adds the
        // document-level manual visualisation constraint.
        if(Boolean.TRUE.equals(draftDocument.getAllowDocumentReSigning())) {
            AutentiDocumentPartiesConstraint visualisationConstraint = getDocumentVisualisationConstraint();
            documentDraft.setConstraints(Arrays.asList(visualisationConstraint));
        }

        // Order matters: the process must exist to supply its id, each file is uploaded under that
        // id, and only then is the send action posted. If an upload throws, the loop stops, the
        // send action is skipped, and this method does not delete the process it just created.
        String documentProcessId = createDocument(config, documentDraft).getId();
        // Upload responses are ignored; with an empty file list the method goes straight to the
        // send step.
        for (WfFile file : draftDocument.getFiles()) {
            sendFileToSign(config, documentProcessId, file);
        }
        sendDocumentToSign(config, documentProcessId);

        log.debug("The document was sent correctly. Document ID: " + documentProcessId);
        // The returned process id is what downloadSignedDocument, sendDocumentReminder and
        // withdrawDocument expect.
        return documentProcessId;
    }

    /**
     * Maps each signer to one party entry, in list order. SIGNER gets signature-type, optional
     * phone and priority constraints, APPROVER gets only a priority constraint, and any other role
     * gets null constraints, which default Gson leaves out of the JSON. A null role passes both
     * checks and then fails with NullPointerException at name().
     */
    private List<AutentiDocumentParties> getDocumentsParties(DraftDocument draftConfig) {

        return draftConfig.getSigners()
                .stream()
                .map(signer -> {
                    AutentiDocumentPartiesParty documentDraftPartiesParty = getDocumentDraftPartiesParty(
                            signer.getFirstName(), signer.getLastName(), signer.getEmail()
                    );
                    List<AutentiDocumentPartiesConstraint> constraints = null;
                    if(signer.getRole() == DocumentProcessPartyRole.SIGNER) {
                        constraints = getSignerDocumentsPartiesConstraint(signer);
                    } else if(signer.getRole() == DocumentProcessPartyRole.APPROVER) {
                        constraints = getApproverDocumentsPartiesConstraint();
                    }

                    return AutentiDocumentParties.builder()
                            .role(signer.getRole().name())
                            .party(documentDraftPartiesParty)
                            .constraints(constraints)
                            .build();
                })
                .collect(Collectors.toList());
    }

    /**
     * Builds a party with exactly one contact, an email entry; the address is passed on unchecked.
     */
    private AutentiDocumentPartiesParty getDocumentDraftPartiesParty(String firstName, String lastName, String email) {
        AutentiDocumentPartiesParty documentDraftPartiesParty = new AutentiDocumentPartiesParty();
        documentDraftPartiesParty.setFirstName(firstName);
        documentDraftPartiesParty.setLastName(lastName);
        AutentiDocumentPartiesPartyContact contact = new AutentiDocumentPartiesPartyContact(
                AutentiApiServiceImpl.CONTACT_TYPE_EMAIL,
                new AutentiDocumentPartiesPartyContactAttributes(email));
        documentDraftPartiesParty.setContacts(new LinkedList<>());
        documentDraftPartiesParty.getContacts().add(contact);
        return documentDraftPartiesParty;
    }

    /**
     * Constraint order is signature type, then phone verification only when the authorization type
     * is EMAIL_AND_SMS, then priority. Example: a signer with EMAIL_AND_SMS and phone p yields
     * three constraints, while any other authorization type, null included, yields two. Every
     * signer and every approver gets priority 1, so this code gives no party a different priority.
     */
    private List<AutentiDocumentPartiesConstraint> getSignerDocumentsPartiesConstraint(DraftDocumentSignerDto signer) {
        List<AutentiDocumentPartiesConstraint> partConstraintList = new LinkedList<>();

        partConstraintList.add(getSignatureTypeConstraint(signer.getSignType()));
        if(signer.getAuthorizationType() == AuthorizationType.EMAIL_AND_SMS) {
            partConstraintList.add(getPhoneNumberConstraint(signer.getPhoneNo()));
        }
        partConstraintList.add(getPriorityConstraint(1));

        return partConstraintList;
    }

    /**
     * Both branches set exactly one required signature-provider classifier on the signature
     * action. The branch depends only on a comparison with AUTENTI_QUALIFIED_SIGNATURE, so every
     * other sign type, null included, takes the else branch.
     */
    private AutentiDocumentPartiesConstraint getSignatureTypeConstraint(final SignType signType) {
        AutentiDocumentPartiesConstraint signatureType = new AutentiDocumentPartiesConstraint();
        signatureType.setClassifiers(Arrays.asList(CONSTRAINT_UNIQUE_TYPE_SIGNATURE_TYPE));
        signatureType.setConstrainedActions(Arrays.asList(ACTION_SIGNATURE_APPLICATION));
        if (signType==SignType.AUTENTI_QUALIFIED_SIGNATURE){
            signatureType.setAttributes(AutentiDocumentPartiesConstraintAttributes.builder()
                    .requiredClassifiers(Arrays.asList(SIGNATURE_PROVIDER_SIGNATURE_TYPE_BASIC))
                    .build()
            );
        } else
            signatureType.setAttributes(AutentiDocumentPartiesConstraintAttributes.builder()
            .requiredClassifiers(Arrays.asList(SIGNATURE_PROVIDER_SIGNATURE_TYPE_QUALIFIED))
            .build()
        );

        return signatureType;
    }

    /**
     * Ties phone verification to the signature action; the number is passed on unchanged, so any
     * formatting is up to the caller.
     */
    private AutentiDocumentPartiesConstraint getPhoneNumberConstraint(final String phoneNo) {
        AutentiDocumentPartiesConstraint phoneNumberConstraint = new AutentiDocumentPartiesConstraint();
        phoneNumberConstraint.setClassifiers(Arrays.asList(CONSTRAINT_UNIQUE_TYPE_PHONE_NUMBER_VERIFICATION_REQUIRED));
        phoneNumberConstraint.setConstrainedActions(Arrays.asList(ACTION_SIGNATURE_APPLICATION));
        phoneNumberConstraint.setAttributes(AutentiDocumentPartiesConstraintAttributes.builder()
                .phoneNumber(phoneNo)
                .build()
        );

        return phoneNumberConstraint;
    }

    /**
     * Unlike the signature and phone constraints, this one has no constrained actions; the
     * priority number is its only attribute.
     */
    private AutentiDocumentPartiesConstraint getPriorityConstraint(final int priority) {
        AutentiDocumentPartiesConstraint priorityConstraint = new AutentiDocumentPartiesConstraint();
        priorityConstraint.setClassifiers(Arrays.asList(CONSTRAINT_UNIQUE_TYPE_PARTICIPATION_PRIORITY));
        priorityConstraint.setAttributes(AutentiDocumentPartiesConstraintAttributes.builder()
                .priority(priority)
                .build()
        );
        return priorityConstraint;
    }

    /**
     * Attached to the whole document rather than to a party, and selects the manual visualisation
     * for the signature action.
     */
    private AutentiDocumentPartiesConstraint getDocumentVisualisationConstraint() {
        AutentiDocumentPartiesConstraint visualisationConstraint = new AutentiDocumentPartiesConstraint();
        visualisationConstraint.setConstrainedActions(Arrays.asList(ACTION_SIGNATURE_APPLICATION));
        visualisationConstraint.setClassifiers(Arrays.asList(CONSTRAINT_UNIQUE_TYPE_VISUALISATION));
        visualisationConstraint.setAttributes(AutentiDocumentPartiesConstraintAttributes.builder()
                .visualisationId(VISUALISATION_MANUAL)
                .build());
        return visualisationConstraint;
    }

    /**
     * Builds the same constraint as getPriorityConstraint(1), but with the classifier written as a
     * literal equal to the constant; changing one does not change the other.
     */
    private List<AutentiDocumentPartiesConstraint> getApproverDocumentsPartiesConstraint() {
        List<AutentiDocumentPartiesConstraint> partConstraintList = new ArrayList<>();
        AutentiDocumentPartiesConstraint partConstraintStandard = new AutentiDocumentPartiesConstraint();
        partConstraintStandard.setClassifiers(Arrays.asList("CONSTRAINT-UNIQUE_TYPE:PARTICIPATION_PRIORITY"));
        partConstraintStandard.setAttributes(AutentiDocumentPartiesConstraintAttributes.builder().priority(1).build());
        partConstraintList.add(partConstraintStandard);
        return partConstraintList;
    }

    /**
     * Posts the draft as JSON; the id in the response identifies the process in every later path.
     */
    private AutentiDocumentProcessResponse createDocument(final AutentiConnectionConfig config, final AutentiDocument documentDraft) throws IOException, AutentiClientApiException {
        log.debug("Create document in Autenti");
        Request request = createPOSTJSONRequest(config, "/document-processes", jsonRequestBody(documentDraft));
        return executeRequest(request, AutentiDocumentProcessResponse.class);
    }

    /**
     * Uploads one local file as a two-part multipart form: JSON metadata and the file bytes. The
     * MIME type comes from Files.probeContentType on the local path, which can return null when
     * the type cannot be determined.
     */
    private AutentiDocumentProcessResponse sendFileToSign(final AutentiConnectionConfig config, final String documentProcessId, final WfFile wfFile) throws IOException, AutentiClientApiException {
        final String fileName = wfFile.getFileName();
        final String filePath = wfFile.getFullPath();

        File file = new File(filePath);
        String mimeType = Files.probeContentType(file.toPath());

        log.debug("Send document: " + fileName);

        // The file name goes through gson.toJson so that quotes and backslashes are escaped into a
        // valid JSON string, e.g. the name a"b.pdf is written as "a\"b.pdf". The MIME type is
        // inserted between plain quotes without escaping.
        String fileMeta = "{\"filename\": " + gson.toJson(fileName) + ", \"filePurpose\": \"SOURCE_FILE\", \"mimeType\": \"" + mimeType + "\"}";
        MediaType fileMediaType = MediaType.parse(mimeType);

        // The metadata part is typed application/json; the file part carries the probed type and
        // the original file name.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("fileMeta", "fileMeta", RequestBody.create(fileMeta, MediaType.parse(APPLICATION_JSON)))
                .addFormDataPart("file", fileName, RequestBody.create(file, fileMediaType))
                .build();

        final String fileToSignUrl = "/document-processes/" + documentProcessId + "/files";
        String url = config.getApiUrl() + fileToSignUrl;

        // Built directly instead of through createPOSTJSONRequest, which would set an
        // application/json Content-Type on a multipart body.
        Request request = new Request.Builder()
                .url(url)
                .addHeader(AUTHORIZATION, "Bearer " + config.getToken())
                .addHeader(ACCEPT, APPLICATION_JSON)
                .addHeader(CONTENT_TYPE, MULTIPART_FORM_DATA)
                .post(body)
                .build();

        return executeRequest(request, AutentiDocumentProcessResponse.class);
    }

    /**
     * Posts the send action for the process. The assertion is a fixed JSON literal that selects
     * the document-sent event under the action-selection challenge, the same shape
     * createEncodedAssertion builds, and it is Base64-encoded into X-ASSERTION. Returns true
     * whenever executeRequest does not throw.
     */
    private boolean sendDocumentToSign(final AutentiConnectionConfig config, final String documentProcessId) throws IOException, AutentiClientApiException {
        log.debug("Send Document to Sign. Document ID: " + documentProcessId);
        final String assertion = "{\"classifiers\":[\"CHALLENGE_CLASSIFIER-UNIQUE_TYPE:ACTION_SELECTION\"],\"attributes\": {\"selectedIds\": [\"EVENT_CLASSIFIER-UNIQUE_TYPE:DOCUMENT_SENT\"]}}";
        final byte[] encodedBytes = Base64.getEncoder().encode(assertion.getBytes());
        String assertionBase64 = new String(encodedBytes);
        log.debug("encodedBytes " + assertionBase64);

        // jsonRequestBody("") serializes the empty string, so the body is two quote characters
        // rather than an empty body.
        Request request = new Request.Builder()
                .url(config.getApiUrl() + "/document-processes/" + documentProcessId + "/actions")
                .method("POST", jsonRequestBody(""))
                .addHeader(CONTENT_TYPE, APPLICATION_JSON)
                .addHeader(X_ASSERTION, assertionBase64)
                .addHeader(AUTHORIZATION, "Bearer " + config.getToken())
                .build();

        // Object.class accepts any JSON reply; the parsed value is discarded.
        executeRequest(request, Object.class);
        return true;
    }

    @Override
    public Path downloadSignedDocument(AutentiConnectionConfig config, String documentProcessId) throws AutentiException, IOException, AutentiClientApiException {
        // Lists the process files and takes the first whose purpose is SIGNED_CONTENT_FILE. An
        // entity with a null purpose that is reached before a match throws NullPointerException
        // inside the filter.
        List<AutentiDocumentFileEntityResponse> fileEntities = getAllFiles(config, documentProcessId);
        Optional<AutentiDocumentFileEntityResponse> signedContentFile = fileEntities.stream()
                .filter(fileEntity -> fileEntity.getFilePurpose().equals(SIGNED_CONTENT_FILE))
                .findFirst();
        // Spring's Assert throws IllegalArgumentException when the process has no signed file yet.
        Assert.isTrue(signedContentFile.isPresent(), "No signed file in document");
        String docId = signedContentFile.get().getId();
        // The id goes into a URL path, so it is form-encoded as UTF-8; this encoder turns a space
        // into '+', not %20.
        docId = URLEncoder.encode(docId, "UTF-8");
        // The file is saved under the name the server supplies, inside the temp directory; an
        // existing file with that name is overwritten.
        return getFileContent(config,
                documentProcessId,
                docId,
                resolveTempFilePath(signedContentFile.get().getFilename())
        );
    }

    /**
     * Resolves the server-supplied name under java.io.tmpdir and rejects anything that escapes it.
     * Example with tmpdir /tmp: report.pdf gives /tmp/report.pdf; ../etc/x normalizes to /etc/x
     * and fails startsWith; a single dot normalizes to /tmp and fails the not-equal check; an
     * absolute name replaces the base on resolve and fails as well. A null name becomes the
     * literal file name null through String.valueOf.
     */
    private String resolveTempFilePath(final String fileName) {
        Path baseDir = Paths.get(System.getProperty("java.io.tmpdir")).toAbsolutePath().normalize();
        Path target = baseDir.resolve(String.valueOf(fileName)).normalize();
        Assert.isTrue(target.startsWith(baseDir) && !target.equals(baseDir), "Invalid file name in document");
        return target.toString();
    }

    /**
     * Fetches the raw bytes and writes them to savePath, creating or truncating the file. A failed
     * write is wrapped as AutentiException with SAVE_ON_DISK_ERROR, and an empty array from
     * getDocumentByteArray still produces an empty file.
     */
    private Path getFileContent(final AutentiConnectionConfig config, final String documentProcessId, final String fileId, final String savePath) throws AutentiException, AutentiClientApiException {
        log.debug(String.format("Get file content from Autenti. DocumentId: %s, FileId: %s", documentProcessId, fileId));

        // Uses the JSON GET helper even though the content is binary; the bytes are read without
        // going through Gson.
        Request request = createGETJSONRequest(config, "/document-processes/" + documentProcessId + "/files/" + fileId + "/content");
        byte[] documentByteArray = getDocumentByteArray(request);

        try (FileOutputStream fileOutputStream = new FileOutputStream(savePath)) {
            fileOutputStream.write(documentByteArray);
        } catch (IOException ex) {
            throw new AutentiException(ErrorMessage.SAVE_ON_DISK_ERROR, "Failed to save file on disk", ex);
        }

        return Paths.get(savePath);
    }

    /**
     * Expects a JSON array of file entities. Arrays.asList returns a fixed-size list, so callers
     * cannot add or remove entries.
     */
    private List<AutentiDocumentFileEntityResponse> getAllFiles(final AutentiConnectionConfig config, final String documentProcessId) throws IOException, AutentiClientApiException {
        log.debug("Get files for document " + documentProcessId);
        Request request = new Request.Builder()
                .url(config.getApiUrl() + "/document-processes/" + documentProcessId + "/files")
                .method("GET", null)
                .addHeader(ACCEPT, APPLICATION_JSON)
                .addHeader(AUTHORIZATION, "Bearer " + config.getToken())
                .build();
        return Arrays.asList(executeRequest(request, AutentiDocumentFileEntityResponse[].class));
    }

    @Override
    public AutentiDocument getAutentiDocument(final AutentiConnectionConfig config, final String documentProcessId) throws IOException, AutentiClientApiException {
        // Reads the process back as AutentiDocument, the same type used to create it.
        Request request = createGETJSONRequest(config, "/document-processes/" + documentProcessId);
        return executeRequest(request, AutentiDocument.class);
    }

    @Override
    public boolean isSupportedExtension(final String extension) {
        // Compares the argument with enum constant names ignoring case, so pdf and PDF give the
        // same answer. A null argument gives false, and an argument with a leading dot never
        // matches because enum names cannot contain a dot.
        return Arrays.stream(SupportedExtensions.values())
                .map(Enum::name)
                .anyMatch(supportedExtension -> supportedExtension.equalsIgnoreCase(extension));
    }

    /**
     * Serializes any value with Gson. A String argument becomes a JSON string literal, so "{}" is
     * sent as four characters (the braces inside quotes), not as an empty object.
     */
    private <T> RequestBody jsonRequestBody(T body) {
        return RequestBody.create(
                gson.toJson(body),
                MediaType.parse(APPLICATION_JSON));
    }

    /**
     * Builds an authenticated GET; a Content-Type header is set even though there is no body.
     */
    private Request createGETJSONRequest(final AutentiConnectionConfig config, final String url) {
        return new Request.Builder()
                .url(config.getApiUrl() + url)
                .method("GET", null)
                .addHeader(CONTENT_TYPE, APPLICATION_JSON)
                .addHeader(AUTHORIZATION, "Bearer " + config.getToken())
                .build();
    }

    /**
     * Builds an authenticated JSON POST; the request is logged here and again in executeRequest.
     */
    private Request createPOSTJSONRequest(final AutentiConnectionConfig config, final String url, final RequestBody body) {
        Request request = new Request.Builder()
                .url(config.getApiUrl() + url)
                .method("POST", body)
                .addHeader(CONTENT_TYPE, APPLICATION_JSON)
                .addHeader(AUTHORIZATION, "Bearer " + config.getToken())
                .build();
        log.debug("Request: " + request.method() + " " + request.url());
        return request;
    }

    @NotNull
    private <T> T executeRequest(Request request, Class<T> classOfResponse) throws AutentiClientApiException, IOException {
        log.debug("Request: " + request.method() + " " + request.url());
        // try-with-resources closes the response on every path, thrown exceptions included, which
        // returns its connection to the shared client.
        try (Response response = client.newCall(request).execute()) {

            // The body can be consumed only once, so it is read fully into one string that then
            // serves logging, error handling and parsing.
            final String responseStr = response.body().string();
            // Masking applies to the logs and to any error message built from this call; the
            // unmasked string is what gets parsed into the result.
            String maskedResponse = maskSensitiveData(responseStr);
            if (!response.isSuccessful()) {
                log.warn("ResponseBody string: " + maskedResponse);
                // handleErrorResponse always throws, so the parse below runs only for 2xx replies.
                handleErrorResponse(response, maskedResponse);
            }
            log.debug("ResponseBody string: " + maskedResponse);

            // Gson fills the requested type: fields missing from the JSON stay null, and an empty
            // body yields null.
            return gson.fromJson(responseStr, classOfResponse);
        }
    }

    /**
     * Reads a binary response body into memory. A non-2xx reply throws with its code and status
     * message, an IOException from the call or the stream is wrapped in AutentiClientApiException,
     * and a successful reply without a body gives an empty array.
     */
    private byte[] getDocumentByteArray(Request request) throws AutentiClientApiException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new AutentiClientApiException(UNSUCCESSFUL_RESPONSE_MSG, response.code(), response.message());
            } else if (response.body() != null) {
                try (InputStream inputStream = response.body().byteStream()) {
                    return ByteStreams.toByteArray(inputStream);
                }
            }
        } catch (IOException ex) {
            throw new AutentiClientApiException(ex);
        }
        return new byte[0];
    }

    /**
     * First step of the reminder flow: posts to the actions path with no X-ASSERTION and reads the
     * x-challenge of the expected 403. Returns true only if the decoded challenge is an
     * action-selection challenge whose options list the reminder-sent event as AVAILABLE. A 403
     * without the header, or with another challenge, returns false. Any other status, 2xx
     * included, goes to handleErrorResponse, which always throws.
     */
    private boolean isReminderActionAvailable(AutentiConnectionConfig config, String documentId) throws IOException, AutentiClientApiException {
        log.debug("[PlusAutenti] Checking if reminder action is available for document: {}", documentId);

        Request request = new Request.Builder()
                .url(config.getApiUrl() + "/document-processes/" + documentId + "/actions")
                .method("POST", jsonRequestBody(""))
                .addHeader(CONTENT_TYPE, APPLICATION_JSON)
                .addHeader(ACCEPT, APPLICATION_JSON)
                .addHeader(AUTHORIZATION, "Bearer " + config.getToken())
                .build();

        try (Response response = client.newCall(request).execute()) {
            // A 403 with an x-challenge header lists the actions that can be selected
            if (response.code() == 403) {
                String xChallenge = response.header("x-challenge");
                if (xChallenge != null) {
                    // Base64.getDecoder throws IllegalArgumentException on a malformed header; the
                    // decoded bytes are read with the platform default charset.
                    byte[] decodedBytes = Base64.getDecoder().decode(xChallenge);
                    String decodedChallenge = new String(decodedBytes);

                    AutentiActionChallenge challenge = gson.fromJson(decodedChallenge, AutentiActionChallenge.class);
                    if (challenge.getClassifiers() != null &&
                            challenge.getClassifiers().contains(CHALLENGE_CLASSIFIER_ACTION_SELECTION) &&
                            challenge.getAttributes() != null &&
                            challenge.getAttributes().getOptions() != null) {

                        return challenge.getAttributes().getOptions().stream()
                                .anyMatch(option -> EVENT_CLASSIFIER_DOCUMENT_REMINDER_SENT.equals(option.getId()) &&
                                        "AVAILABLE".equals(option.getAvailability()));
                    }
                }
            } else {
                final String responseStr = response.body().string();
                handleErrorResponse(response, responseStr);
            }
        }
        return false;
    }

    /**
     * Second step: posts the reminder action selection and expects a 403 whose challenge asks
     * which parties to remind. A non-403 status throws through handleErrorResponse, and a missing
     * header, a challenge of another type or a mode other than multi each throw
     * AutentiClientApiException carrying the response code. Returns the ids of the AVAILABLE
     * options in their listed order, or an empty list when the challenge has no options.
     */
    private List<String> getAvailableReminderRecipients(AutentiConnectionConfig config, String documentId)
            throws IOException, AutentiClientApiException {
        log.debug("[PlusAutenti] Getting available reminder recipients for document: {}", documentId);

        // Same action selection that sendDocumentReminder sends again as its first assertion in
        // the final request.
        String encodedAssertion = createEncodedAssertion(
                CHALLENGE_CLASSIFIER_ACTION_SELECTION,
                EVENT_CLASSIFIER_DOCUMENT_REMINDER_SENT
        );

        Request request = new Request.Builder()
                .url(config.getApiUrl() + "/document-processes/" + documentId + "/actions")
                .addHeader(CONTENT_TYPE, APPLICATION_JSON)
                .addHeader(ACCEPT, APPLICATION_JSON)
                .addHeader(AUTHORIZATION, "Bearer " + config.getToken())
                .addHeader(X_ASSERTION, encodedAssertion)
                .post(jsonRequestBody("{}"))
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (response.code() != 403) {
                final String responseStr = response.body().string();
                handleErrorResponse(response, responseStr);
            }
            String xChallenge = response.header("x-challenge");
            if (xChallenge == null) {
                throw new AutentiClientApiException(
                        "Missing x-challenge in response",
                        response.code(),
                        "Challenge required for recipient selection"
                );
            }

            // Decoding follows the same rules as in isReminderActionAvailable: a malformed header
            // throws IllegalArgumentException, and the default charset applies.
            byte[] decodedBytes = Base64.getDecoder().decode(xChallenge);
            String decodedChallenge = new String(decodedBytes);

            AutentiActionChallenge challenge = gson.fromJson(decodedChallenge, AutentiActionChallenge.class);

            if (challenge.getClassifiers() == null ||
                    !challenge.getClassifiers().contains(CHALLENGE_CLASSIFIER_REMINDER_PARTY_SELECTION)) {
                throw new AutentiClientApiException(
                        "Unexpected challenge type",
                        response.code(),
                        "Expected reminder party selection challenge"
                );
            }

            if (challenge.getAttributes() == null ||
                    !"multi".equals(challenge.getAttributes().getMode())) {
                throw new AutentiClientApiException(
                        "Unexpected selection mode",
                        response.code(),
                        "Expected multi selection mode"
                );
            }

            // Example: options p1 AVAILABLE and p2 with any other availability give the list [p1].
            if (challenge.getAttributes().getOptions() != null) {
                return challenge.getAttributes().getOptions().stream()
                        .filter(option -> "AVAILABLE".equals(option.getAvailability()))
                        .map(AutentiActionChallenge.AutentiActionOption::getId)
                        .collect(Collectors.toList());
            }
        }

        return new ArrayList<>();
    }

    @Override
    public void sendDocumentReminder(AutentiConnectionConfig config, String documentId)
            throws IOException, AutentiClientApiException {
        // Runs three posts to the same actions path: the availability probe, the recipient query
        // and the final action. No state is kept on this object between them; the final request
        // repeats the action selection and adds the party selection.
        log.debug("[PlusAutenti] Sending reminder for document: {}", documentId);

        // The two 400-coded exceptions in this method are raised locally; no 400 reply from the
        // server is involved.
        if (!isReminderActionAvailable(config, documentId)) {
            throw new AutentiClientApiException(
                    "Reminder action is not available for this document",
                    400,
                    "Action not available"
            );
        }
        List<String> availableRecipients = getAvailableReminderRecipients(config, documentId);

        if (availableRecipients.isEmpty()) {
            throw new AutentiClientApiException(
                    "No available recipients for reminder",
                    400,
                    "No recipients"
            );
        }

        String encodedActionAssertion = createEncodedAssertion(
                CHALLENGE_CLASSIFIER_ACTION_SELECTION,
                EVENT_CLASSIFIER_DOCUMENT_REMINDER_SENT
        );

        // Example: recipients [p1, p3] give classifiers [reminder party selection] with
        // attributes.selectedIds [p1, p3], which is then Base64-encoded; every available recipient
        // is selected, none is filtered out.
        Map<String, Object> recipientsAssertion = new HashMap<>();
        recipientsAssertion.put("classifiers", Arrays.asList(CHALLENGE_CLASSIFIER_REMINDER_PARTY_SELECTION));
        Map<String, Object> recipientsAttributes = new HashMap<>();
        recipientsAttributes.put("selectedIds", availableRecipients);
        recipientsAssertion.put("attributes", recipientsAttributes);

        String recipientsAssertionJson = gson.toJson(recipientsAssertion);
        String encodedRecipientsAssertion = Base64.getEncoder().encodeToString(recipientsAssertionJson.getBytes());

        // addHeader appends, so the request carries two X-ASSERTION headers: action selection
        // first, recipient selection second, in the order the two challenges were raised.
        Request request = new Request.Builder()
                .url(config.getApiUrl() + "/document-processes/" + documentId + "/actions")
                .addHeader(CONTENT_TYPE, APPLICATION_JSON)
                .addHeader(ACCEPT, APPLICATION_JSON)
                .addHeader(AUTHORIZATION, "Bearer " + config.getToken())
                .addHeader(X_ASSERTION, encodedActionAssertion)
                .addHeader(X_ASSERTION, encodedRecipientsAssertion)
                .post(jsonRequestBody("{}"))
                .build();

        // Only failures are inspected; a successful reply body is not read before the response is
        // closed.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                final String responseStr = response.body().string();
                handleErrorResponse(response, responseStr);
            }
        }

        log.debug("[PlusAutenti] Reminder sent successfully for document: {}", documentId);
    }

    @Override
    public void withdrawDocument(AutentiConnectionConfig config, String documentId)
            throws IOException, AutentiClientApiException {
        log.debug("[PlusAutenti] Withdrawing document: {}", documentId);

        // Withdrawal is a single post that selects the withdrawal event up front. Unlike the
        // reminder, no challenge is probed first, so a 403 challenge reply is reported as an error
        // through handleErrorResponse.
        String encodedActionAssertion = createEncodedAssertion(
                CHALLENGE_CLASSIFIER_ACTION_SELECTION,
                EVENT_CLASSIFIER_DOCUMENT_WITHDRAWAL
        );

        Request request = new Request.Builder()
                .url(config.getApiUrl() + "/document-processes/" + documentId + "/actions")
                .addHeader(CONTENT_TYPE, APPLICATION_JSON)
                .addHeader(ACCEPT, APPLICATION_JSON)
                .addHeader(AUTHORIZATION, "Bearer " + config.getToken())
                .addHeader(X_ASSERTION, encodedActionAssertion)
                .post(jsonRequestBody("{}"))
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                final String responseStr = response.body().string();
                handleErrorResponse(response, responseStr);
            }
            log.debug("[PlusAutenti] Document withdrawn successfully: {}", documentId);
        }
    }

    /**
     * Always throws. The message is the parsed title for a 403 and the detail otherwise, falling
     * back to the raw string when the body parses to null (an empty body) or the chosen field is
     * missing. A body that is not valid JSON makes Gson throw JsonSyntaxException instead of
     * AutentiClientApiException. Only executeRequest passes a masked string here.
     */
    private void handleErrorResponse(Response response, String responseStr) throws AutentiClientApiException {
        ExceptionResponse exceptionResponse = gson.fromJson(responseStr, ExceptionResponse.class);
        String responseMessage = exceptionResponse == null
                ? null
                : response.code() == 403
                ? exceptionResponse.getTitle()
                : exceptionResponse.getDetail();
        throw new AutentiClientApiException(
                UNSUCCESSFUL_RESPONSE_MSG,
                response.code(),
                Optional.ofNullable(responseMessage).orElse(responseStr)
        );
    }

    /**
     * Example: classifier C and id E give
     * {"classifiers":["C"],"attributes":{"selectedIds":["E"]}}, with key order possibly different
     * because HashMap order is not fixed. The result is encoded with the standard Base64 alphabet
     * and padding, after getBytes converts it with the platform default charset.
     */
    private String createEncodedAssertion(String classifier, String selectedId) {
        Map<String, Object> assertion = new HashMap<>();
        assertion.put("classifiers", Arrays.asList(classifier));
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("selectedIds", Arrays.asList(selectedId));
        assertion.put("attributes", attributes);

        String assertionJson = gson.toJson(assertion);
        return Base64.getEncoder().encodeToString(assertionJson.getBytes());
    }

    /**
     * Example: {"access_token":"abc","x":1} becomes {"access_token":"[MASKED]","x":1}; group 1
     * keeps the key and the opening quote, and group 4 the closing quote. Only these two keys with
     * string values are masked.
     */
    private String maskSensitiveData(String responseStr) {
        return TOKEN_MASK_PATTERN.matcher(responseStr).replaceAll("$1[MASKED]$4");
    }
}
