/*
 * Wraps the HTTP endpoints of an electronic delivery service. Each public method fills a path
 * template with the delivery address and ids from the EdorConfig, appends it to a base URL chosen
 * by the config's system type, and builds an OkHttp request that carries a bearer token. It then
 * hands the request to the private send method. send may move test traffic to a proxy host, runs
 * the call, and turns a successful body into the requested type through the one ObjectMapper, or
 * returns it as raw bytes. The token returned by getAccessToken is the value the other public
 * methods expect as accessToken, and the mapper and HTTP client are shared by every call.
 */
package com.valdador.plugin.plusedoreczenia.service;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.StreamReadConstraints;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.valdador.plugin.plusedoreczenia.controller.EdorSystemType;
import com.valdador.plugin.plusedoreczenia.dto.Evidence;
import com.valdador.plugin.plusedoreczenia.dto.EvidenceTypeEnum;
import com.valdador.plugin.plusedoreczenia.dto.EvidenceWrapper;
import com.valdador.plugin.plusedoreczenia.dto.FileData;
import com.valdador.plugin.plusedoreczenia.dto.FileWrapper;
import com.valdador.plugin.plusedoreczenia.dto.MassageOperationResponseSingleWrapper;
import com.valdador.plugin.plusedoreczenia.dto.MassageOperationResponseSingleWrapperPut;
import com.valdador.plugin.plusedoreczenia.dto.MassageOperationResponseWrapperStatus;
import com.valdador.plugin.plusedoreczenia.dto.Message;
import com.valdador.plugin.plusedoreczenia.dto.MessageInfo;
import com.valdador.plugin.plusedoreczenia.dto.MessageTaskStatus;
import com.valdador.plugin.plusedoreczenia.dto.MessagesWrapper;
import com.valdador.plugin.plusedoreczenia.dto.SendDraft;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.BaeSearch;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.EdaConfirmation;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.SearchResponse;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.plugin.plusedoreczenia.service.dto.TokenDto;
import com.valdador.plugin.plusedoreczenia.utils.RecipientWarningHandler;
import com.valdador.plugin.plusedoreczenia.utils.TokenUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.MessageFormat;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import static okhttp3.HttpUrl.parse;

/**
 * Spring keeps a single instance by default, so the mapper and client below are shared by all
 * callers and threads, and neither holds per-request state.
 */
@Service
public class ApiClient {

    private static final Logger log = LoggerFactory.getLogger(ApiClient.class);

    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes. It is computed in int before widening to long and
     * still fits in the int range.
     */
    private static final long MAX_ATTACHMENT_SIZE = 500 * 1024 * 1024;

    /**
     * Placeholders are filled with String.replace, which inserts values literally and does not
     * escape them, so ids must already be fit to sit in a path segment.
     */
    private static final String ADDRESS_PARAM = "{eDeliveryAddress}";
    private static final String MESSAGE_ID_PARAM = "{messageId}";
    private static final String MESSAGE_IDS_PARAM = "{messageIds}";
    private static final String MESSAGE_TASK_ID_PARAM = "{messageTaskId}";

    /**
     * User-agent templates start with a slash and are appended directly to getUserAgentApiUrl().
     */
    private static final String API_GET_MESSAGES = "/{eDeliveryAddress}/messages";
    private static final String API_GET_MESSAGE = "/{eDeliveryAddress}/messages/{messageId}";
    private static final String API_GET_EVIDENCES = "/{eDeliveryAddress}/messages/{messageId}/evidences";
    /**
     * Same path as API_GET_MESSAGES; getMessages reads it with GET and sendMessage posts to it.
     */
    private static final String API_SEND_MESSAGE = "/{eDeliveryAddress}/messages";
    private static final String API_MESSAGE_DRAFT = "/{eDeliveryAddress}/drafts";
    private static final String API_MESSAGE_DRAFT_DELETE = "/{eDeliveryAddress}/drafts/{messageId}";
    /**
     * {messageIds} receives a comma-joined list, so several messages are deleted in one request.
     */
    private static final String API_MESSAGES_DELETE = "/{eDeliveryAddress}/messages/{messageIds}";
    private static final String API_MESSAGE_ATTACHMENTS = "/{eDeliveryAddress}/drafts/{messageId}/attachments";
    private static final String API_MESSAGE_DRAFTS_SEND = "/{eDeliveryAddress}/drafts/send";
    private static final String API_CHECK_MESSAGE_TASK_DETAILS = "/{eDeliveryAddress}/messages/tasks/{messageTaskId}";
    private static final String API_CHECK_MESSAGE_TASK_STATUS = "/{eDeliveryAddress}/messages/tasks/{messageTaskId}/status";
    /**
     * Search engine paths have no leading slash and are concatenated unchanged to
     * getSearchEngineApiUrl().
     */
    private static final String API_BAE_SEARCH = "search/bae_search";
    private static final String API_EDA_CONFIRMATION = "search/eda-confirmation";

    /**
     * The trailing space belongs to the scheme prefix, and the token is concatenated straight
     * after it.
     */
    private static final String AUTH_TYPE = "Bearer ";
    /**
     * Sent on every authenticated request: Polish is preferred, then the English variants with
     * lower weights.
     */
    private static final String ACCEPT_LANGUAGE = "pl,en-US;q=0.7,en;q=0.3";

    /**
     * Configured once in the constructor, and used both to serialize request bodies and to parse
     * responses.
     */
    private final ObjectMapper objectMapper;

    /**
     * A connect attempt fails after one minute, and a read or write that stalls for ten minutes
     * fails. Either failure surfaces from send as an IOException.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(10, TimeUnit.MINUTES)
            .writeTimeout(10, TimeUnit.MINUTES)
            .build();

    public ApiClient() {
        JsonFactory jsonFactory = new JsonFactory();
        // Base64 turns each 3 bytes into 4 characters, so the largest attachment becomes
        // ceil(524,288,000 * 4/3) = 699,050,667 characters. Any single JSON string longer than
        // that makes parsing fail with an IOException.
        int maxBase64StringLength = (int) Math.ceil(MAX_ATTACHMENT_SIZE * (4.0 / 3.0)); // Base64 overhead
        jsonFactory.setStreamReadConstraints(StreamReadConstraints.builder()
                .maxStringLength(maxBase64StringLength)
                .build());

        // JavaTimeModule maps OffsetDateTime and the other java.time types. Nulls.SKIP leaves a
        // field at its default when the JSON holds null. Unknown properties are ignored, so extra
        // server fields do not break parsing.
        this.objectMapper = new ObjectMapper(jsonFactory)
                .registerModule(new JavaTimeModule())
                .setDefaultSetterInfo(JsonSetter.Value.forValueNulls(Nulls.SKIP))
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Filters by label only. The argument order of the full overload puts label sixteenth, and
     * every other filter is passed as null, so none of them reaches the query.
     */
    public MessagesWrapper getMessages(EdorConfig edorConfig,
                                       String accessToken,
                                       Integer offset,
                                       Integer limit,
                                       String label) throws ApiResponseException, IOException {
        return getMessages(edorConfig, accessToken, offset,
                limit, null, null, null,
                null, null, null, null,
                null, null, null, null,
                label, null, null, null, null);
    }

    /**
     * Adds the response format and the opened flag to the label filter; the rest of the arguments
     * stay null.
     */
    public MessagesWrapper getMessages(EdorConfig edorConfig,
                                       String accessToken,
                                       Integer offset,
                                       Integer limit,
                                       String label,
                                       String format,
                                       Boolean opened) throws ApiResponseException, IOException {

        return getMessages(edorConfig, accessToken, offset,
                limit, format, null, null,
                null, null, null, null, null,
                null, null, null, label, null, null, null, opened);
    }

    /**
     * Lists messages for the config's delivery address. Every argument goes into one map and
     * addQueryParameter drops the null ones, so only the filters supplied appear in the URL.
     * Because a HashMap is used, the order of the query parameters is not fixed.
     */
    public MessagesWrapper getMessages(EdorConfig edorConfig,
                                       String accessToken,
                                       Integer offset,
                                       Integer limit,
                                       String format,
                                       String sender,
                                       String recipient,
                                       String subject,
                                       OffsetDateTime submissionDateFrom,
                                       OffsetDateTime submissionDateTo,
                                       OffsetDateTime eventDateFrom,
                                       OffsetDateTime eventDateTo,
                                       OffsetDateTime receiptDateFrom,
                                       OffsetDateTime receiptDateTo,
                                       Boolean attachments,
                                       String label,
                                       String shippingService,
                                       String sortColumn,
                                       String sortDirection,
                                       Boolean opened) throws ApiResponseException, IOException {

        String path = API_GET_MESSAGES.replace(ADDRESS_PARAM, edorConfig.getEDeliveryAddress());
        // HttpUrl.parse returns null for a malformed URL, which requireNonNull turns into a
        // NullPointerException before any request is made.
        HttpUrl.Builder urlBuilder = Objects.requireNonNull(parse(edorConfig.getSystemType().getUserAgentApiUrl() + path)).newBuilder();

        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("limit", limit);
        params.put("format", format);
        params.put("sender", sender);
        params.put("recipient", recipient);
        params.put("subject", subject);
        // The date bounds go through formatDateToIso, so each one is sent in UTC or, when null,
        // left out.
        params.put("submissionDateFrom", formatDateToIso(submissionDateFrom));
        params.put("submissionDateTo", formatDateToIso(submissionDateTo));
        params.put("eventDateFrom", formatDateToIso(eventDateFrom));
        params.put("eventDateTo", formatDateToIso(eventDateTo));
        params.put("receiptDateFrom", formatDateToIso(receiptDateFrom));
        params.put("receiptDateTo", formatDateToIso(receiptDateTo));
        params.put("attachments", attachments);
        params.put("label", label);
        params.put("shippingService", shippingService);
        params.put("sortColumn", sortColumn);
        params.put("sortDirection", sortDirection);
        params.put("opened", opened);

        // Zero and false are kept because only null is skipped, so offset 0 is sent as offset=0.
        params.forEach((key, value) -> addQueryParameter(urlBuilder, key, value));

        String url = urlBuilder.build().toString();
        Request request = createGetRequest(url, accessToken);

        // The anonymous TypeReference written with a diamond takes its type argument from the
        // method's return type, so changing the return type changes what the JSON is parsed into.
        return send(edorConfig, request, new TypeReference<>() {
        });
    }

    /**
     * The single-message endpoint is parsed as a List of Message, matching the declared return
     * type.
     */
    public List<Message> getMessage(EdorConfig edorConfig, String accessToken, String messageId, String format) throws ApiResponseException, IOException {
        String path = API_GET_MESSAGE.replace(ADDRESS_PARAM, edorConfig.getEDeliveryAddress()).replace(MESSAGE_ID_PARAM, messageId);
        HttpUrl.Builder urlBuilder = Objects.requireNonNull(parse(edorConfig.getSystemType().getUserAgentApiUrl() + path)).newBuilder();
        // format is optional, and a null format adds no parameter.
        addQueryParameter(urlBuilder, "format", format);

        String url = urlBuilder.build().toString();
        Request request = createGetRequest(url, accessToken);

        return send(edorConfig, request, new TypeReference<>() {
        });
    }

    /**
     * Fetches all evidence for a message, with no type, download or sort filter.
     */
    public EvidenceWrapper getEvidences(EdorConfig edorConfig,
                                        String accessToken,
                                        String messageId) throws ApiResponseException, IOException {
        return getEvidences(edorConfig, accessToken, messageId, null, null, null, null);
    }

    public EvidenceWrapper getEvidences(EdorConfig edorConfig,
                                        String accessToken,
                                        String messageId,
                                        EvidenceTypeEnum type,
                                        Boolean downloaded,
                                        String sortColumn,
                                        String sortDirection) throws ApiResponseException, IOException {
        String path = API_GET_EVIDENCES.replace(ADDRESS_PARAM, edorConfig.getEDeliveryAddress()).replace(MESSAGE_ID_PARAM, messageId);
        HttpUrl.Builder urlBuilder = Objects.requireNonNull(parse(edorConfig.getSystemType().getUserAgentApiUrl() + path)).newBuilder();

        // The enum is sent through String.valueOf, so its toString text appears in the query.
        addQueryParameter(urlBuilder, "type", type);
        addQueryParameter(urlBuilder, "downloaded", downloaded);
        addQueryParameter(urlBuilder, "sortColumn", sortColumn);
        addQueryParameter(urlBuilder, "sortDirection", sortDirection);

        String url = urlBuilder.build().toString();
        Request request = createGetRequest(url, accessToken);

        return send(edorConfig, request, new TypeReference<>() {
        });
    }

    public MessageInfo sendMessage(EdorConfig edorConfig, String accessToken, Message message) throws ApiResponseException, IOException {
        String path = API_SEND_MESSAGE.replace(ADDRESS_PARAM, edorConfig.getEDeliveryAddress());
        HttpUrl.Builder urlBuilder = Objects.requireNonNull(parse(edorConfig.getSystemType().getUserAgentApiUrl() + path)).newBuilder();

        String url = urlBuilder.build().toString();
        // A message that the mapper cannot serialize fails here as an IOException, before any
        // network call.
        String messageJson = objectMapper.writeValueAsString(message);
        RequestBody body = RequestBody.create(messageJson, MediaType.parse("application/json; charset=utf-8"));
        Request request = createPostRequest(url, body, accessToken);

        return send(edorConfig, request, new TypeReference<MessageInfo>() {
        });
    }

    /**
     * Posts a message as a draft. deleteMessageDraft and createAttachment later address drafts by
     * id under the same drafts path.
     */
    public MassageOperationResponseSingleWrapperPut createMessageDraft(EdorConfig edorConfig, String accessToken, Message message) throws ApiResponseException, IOException {
        String path = API_MESSAGE_DRAFT.replace(ADDRESS_PARAM, edorConfig.getEDeliveryAddress());
        HttpUrl.Builder urlBuilder = Objects.requireNonNull(parse(edorConfig.getSystemType().getUserAgentApiUrl() + path)).newBuilder();

        String url = urlBuilder.build().toString();
        String messageJson = objectMapper.writeValueAsString(message);
        RequestBody body = RequestBody.create(messageJson, MediaType.parse("application/json; charset=utf-8"));
        Request request = createPostRequest(url, body, accessToken);

        return send(edorConfig, request, new TypeReference<>() {
        });
    }

    /**
     * The reply is parsed as a list of operation results and then discarded. A 2xx body that is
     * not such a list still raises an IOException, and a non-2xx reply raises
     * ApiResponseException.
     */
    public void deleteMessageDraft(EdorConfig edorConfig, String accessToken, String messageId) throws ApiResponseException, IOException {
        String path = API_MESSAGE_DRAFT_DELETE.replace(ADDRESS_PARAM, edorConfig.getEDeliveryAddress()).replace(MESSAGE_ID_PARAM, messageId);
        HttpUrl.Builder urlBuilder = Objects.requireNonNull(parse(edorConfig.getSystemType().getUserAgentApiUrl() + path)).newBuilder();

        String url = urlBuilder.build().toString();
        Request request = createDeleteRequest(url, accessToken);

        send(edorConfig, request, new TypeReference<List<MassageOperationResponseSingleWrapper>>() {
        });
    }

    /**
     * Null or empty ids skip the HTTP call and return an empty list. Otherwise all ids go in one
     * DELETE, so ids a and b give the path /messages/a,b.
     */
    public List<MassageOperationResponseSingleWrapper> deleteMessages(EdorConfig edorConfig, String accessToken, String[] messageIds) throws ApiResponseException, IOException {

        if (messageIds != null && messageIds.length != 0) {
        String path = API_MESSAGES_DELETE
                .replace(ADDRESS_PARAM, edorConfig.getEDeliveryAddress())
                .replace(MESSAGE_IDS_PARAM, String.join(",", messageIds));
            HttpUrl.Builder urlBuilder = Objects.requireNonNull(parse(edorConfig.getSystemType().getUserAgentApiUrl() + path)).newBuilder();

            String url = urlBuilder.build().toString();
            Request request = createDeleteRequest(url, accessToken);

            return send(edorConfig, request, new TypeReference<>() {
            });
        }

        return Collections.emptyList();
    }

    /**
     * Serializes fileData to JSON and posts it to the draft's attachments path. The FileWrapper
     * reply is parsed and then dropped.
     */
    public void createAttachment(EdorConfig edorConfig, String accessToken, String messageId, FileData fileData) throws ApiResponseException, IOException {
        String path = API_MESSAGE_ATTACHMENTS.replace(ADDRESS_PARAM, edorConfig.getEDeliveryAddress()).replace(MESSAGE_ID_PARAM, messageId);
        HttpUrl.Builder urlBuilder = Objects.requireNonNull(parse(edorConfig.getSystemType().getUserAgentApiUrl() + path)).newBuilder();

        String url = urlBuilder.build().toString();
        String fileMetadataJson = objectMapper.writeValueAsString(fileData);
        RequestBody body = RequestBody.create(fileMetadataJson, MediaType.parse("application/json; charset=utf-8"));
        Request request = createPostRequest(url, body, accessToken);

        send(edorConfig, request, new TypeReference<FileWrapper>() {
        });
    }

    /**
     * The send path holds no id, so which draft is sent is carried only by the serialized
     * SendDraft.
     */
    public MessageInfo sendDraft(EdorConfig edorConfig, String accessToken, SendDraft sendDraft) throws ApiResponseException, IOException {
        String path = API_MESSAGE_DRAFTS_SEND.replace(ADDRESS_PARAM, edorConfig.getEDeliveryAddress());
        HttpUrl.Builder urlBuilder = Objects.requireNonNull(parse(edorConfig.getSystemType().getUserAgentApiUrl() + path)).newBuilder();

        String url = urlBuilder.build().toString();
        String sendDraftJson = objectMapper.writeValueAsString(sendDraft);
        RequestBody body = RequestBody.create(sendDraftJson, MediaType.parse("application/json; charset=utf-8"));
        Request request = createPostRequest(url, body, accessToken);

        return send(edorConfig, request, new TypeReference<>() {
        });
    }

    /**
     * Reads the task resource as a list of status wrappers. checkMessageTaskStatus reads its
     * /status sub-resource for the same task id.
     */
    public List<MassageOperationResponseWrapperStatus> checkMessageTaskDetails(EdorConfig edorConfig, String accessToken, String messageTaskId) throws ApiResponseException, IOException {
        String path = API_CHECK_MESSAGE_TASK_DETAILS
                .replace(ADDRESS_PARAM, edorConfig.getEDeliveryAddress())
                .replace(MESSAGE_TASK_ID_PARAM, messageTaskId);
        HttpUrl.Builder urlBuilder = Objects.requireNonNull(parse(edorConfig.getSystemType().getUserAgentApiUrl() + path)).newBuilder();

        String url = urlBuilder.build().toString();
        Request request = createGetRequest(url, accessToken);

        return send(edorConfig, request, new TypeReference<>() {
        });
    }

    public MessageTaskStatus checkMessageTaskStatus(EdorConfig edorConfig, String accessToken, String messageTaskId) throws ApiResponseException, IOException {
        String path = API_CHECK_MESSAGE_TASK_STATUS
                .replace(ADDRESS_PARAM, edorConfig.getEDeliveryAddress())
                .replace(MESSAGE_TASK_ID_PARAM, messageTaskId);
        HttpUrl.Builder urlBuilder = Objects.requireNonNull(parse(edorConfig.getSystemType().getUserAgentApiUrl() + path)).newBuilder();

        String url = urlBuilder.build().toString();
        Request request = createGetRequest(url, accessToken);

        return send(edorConfig, request, new TypeReference<>() {
        });
    }

    /**
     * Unlike the user-agent calls, this one uses the search engine base URL. The parsed response
     * is passed to RecipientWarningHandler before it is returned.
     */
    public SearchResponse search(EdorConfig edorConfig, String accessToken, BaeSearch baeSearch) throws ApiResponseException, IOException {
        String path = API_BAE_SEARCH;
        HttpUrl.Builder urlBuilder = Objects.requireNonNull(parse(edorConfig.getSystemType().getSearchEngineApiUrl() + path)).newBuilder();

        String url = urlBuilder.build().toString();
        String messageJson = objectMapper.writeValueAsString(baeSearch);
        RequestBody body = RequestBody.create(messageJson, MediaType.parse("application/json; charset=utf-8"));
        Request request = createPostRequest(url, body, accessToken);

        SearchResponse searchResponse = send(edorConfig, request, new TypeReference<>() {});
        RecipientWarningHandler.resolveRecipientWarnings(searchResponse);
        return searchResponse;
    }

    /**
     * Same flow as search, but it posts an EdaConfirmation to the confirmation path.
     */
    public SearchResponse edaConfirmation(EdorConfig edorConfig, String accessToken, EdaConfirmation edaConfirmation) throws ApiResponseException, IOException {
        String path = API_EDA_CONFIRMATION;
        HttpUrl.Builder urlBuilder = Objects.requireNonNull(parse(edorConfig.getSystemType().getSearchEngineApiUrl() + path)).newBuilder();

        String url = urlBuilder.build().toString();
        String messageJson = objectMapper.writeValueAsString(edaConfirmation);
        RequestBody body = RequestBody.create(messageJson, MediaType.parse("application/json; charset=utf-8"));
        Request request = createPostRequest(url, body, accessToken);

        SearchResponse searchResponse = send(edorConfig, request, new TypeReference<>() {});
        RecipientWarningHandler.resolveRecipientWarnings(searchResponse);
        return searchResponse;
    }

    /**
     * The evidence's external data is used as a path relative to the user-agent base URL. The body
     * comes back as raw bytes because send skips JSON parsing for byte[].
     */
    public byte[] getEvidenceFile(EdorConfig edorConfig, String accessToken, Evidence evidence) throws ApiResponseException, IOException {

        HttpUrl.Builder urlBuilder = Objects.requireNonNull(parse(edorConfig.getSystemType().getUserAgentApiUrl() + evidence.getExternalData())).newBuilder();

        String url = urlBuilder.build().toString();
        Request request = createGetRequest(url, accessToken);

        return send(edorConfig, request, new TypeReference<byte[]>() {
        });
    }

    /**
     * Obtains an access token. TokenUtils signs a client assertion from the address, the system
     * name and the private key, and that assertion is exchanged through the OAuth
     * client-credentials form fields below.
     */
    public String getAccessToken(EdorConfig edorConfig) throws ApiResponseException, NoSuchAlgorithmException, InvalidKeySpecException, IOException {
        String eDeliveryAddress = edorConfig.getEDeliveryAddress();
        String systemName = edorConfig.getSystemName();
        String signedToken = TokenUtils.generateSignedToken(
                eDeliveryAddress,
                systemName,
                edorConfig.getPrivateKey(),
                edorConfig.getSystemType()
        );

        RequestBody body = new FormBody.Builder()
                .add("client_assertion_type", "urn:ietf:params:oauth:client-assertion-type:jwt-bearer")
                .add("grant_type", "client_credentials")
                .add("client_assertion", signedToken)
                .build();

        // Unlike createPostRequest, no Authorization header is added here, since no token exists
        // yet. The delivery address is appended to the auth URL, and Connection: close keeps the
        // connection from being reused.
        Request request = new Request.Builder()
                .url(edorConfig.getSystemType().getAuthUrl() + eDeliveryAddress)
                .method("POST", body)
                .addHeader("Connection", "close")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .build();

        // send already returns a TokenDto, and only its token string is handed back.
        return ((TokenDto) send(edorConfig, request, new TypeReference<TokenDto>() {
        })).getToken();
    }

    /**
     * Runs a request and maps the outcome. A 2xx body becomes T, and any other status becomes an
     * ApiResponseException. Network failures, timeouts and JSON errors surface as IOException.
     */
    private <T> T send(EdorConfig edorConfig, Request request, TypeReference<T> clazz) throws IOException, ApiResponseException {
        // Rerouting applies only to the TEST system type with a non-empty proxy URL, and only to
        // URLs on the fixed test host checked below.
        if (edorConfig.getSystemType().equals(EdorSystemType.TEST) && StringUtils.isNotEmpty(edorConfig.getTestEnvironmentProxyUrl())) {
            try {
                String originalUrl = request.url().toString();

                if (originalUrl.contains("int-ow.edoreczenia.gov.pl")) {
                    String originalHost = new URI(originalUrl).getHost();
                    String proxyHost = new URI(edorConfig.getTestEnvironmentProxyUrl()).getHost();

                    // Only host text is swapped: scheme, port, path and query stay from the
                    // original URL, and the proxy URL's own scheme, port and path are not used.
                    String modifiedUrl = originalUrl.replace(originalHost, proxyHost);

                    request = request.newBuilder()
                            .url(modifiedUrl)
                            .build();
                }
            } catch (URISyntaxException e) {
                // A malformed original or proxy URL is logged, and the request then goes out
                // unchanged.
                log.error(MessageFormat.format("Could not parse URL. Original: {0}, Proxy: {1}, Error: {2}",
                        request.url(), edorConfig.getTestEnvironmentProxyUrl(), e.getMessage()), e);
            }
        }

        // try-with-resources closes the response, so the body has to be read inside this block.
        try (Response response = httpClient.newCall(request).execute()) {
            // Headers are left out, they carry the bearer token
            log.info("Request: {} {}", request.method(), request.url());
            // Response.toString shows the protocol, status code, message and URL, but not the
            // body.
            log.info("Response: {}", response);
            if (response.isSuccessful()) {
                ResponseBody responseBody = Objects.requireNonNull(response.body());
                // TypeReference<byte[]>.getType() is the byte[] class itself, so binary downloads
                // bypass Jackson and return the body bytes as they arrive.
                if (clazz.getType().equals(byte[].class)) {
                    return (T) responseBody.bytes();
                }
                // The whole body is read into a String first. Its size is bounded by memory, and
                // each string token is bounded by the constraint set in the constructor.
                return objectMapper.readValue(responseBody.string(), clazz);
            } else {
                // The error body text becomes the exception message, so callers see the server's
                // text but not the status code.
                throw new ApiResponseException(Objects.requireNonNull(response.body()).string());
            }
        }
    }

    /**
     * Null values add nothing. Any other value is added through String.valueOf, so Boolean true
     * becomes true and Integer 5 becomes 5.
     */
    private void addQueryParameter(HttpUrl.Builder urlBuilder, String key, Object object) {
        if (object != null) {
            urlBuilder.addQueryParameter(key, String.valueOf(object));
        }
    }

    /**
     * Converts to UTC before formatting, so 14:30 at offset +02:00 is written as 12:30 with a Z
     * offset. null stays null, so the parameter is skipped.
     */
    private String formatDateToIso(OffsetDateTime offsetDateTime) {
        return offsetDateTime != null ? offsetDateTime.withOffsetSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME) : null;
    }

    /**
     * Every GET carries the bearer token and the language header. A null token yields the literal
     * header text Bearer null.
     */
    private Request createGetRequest(String url, String accessToken) {
        return new Request.Builder()
                .url(url)
                .addHeader("Authorization", AUTH_TYPE + accessToken)
                .addHeader("Accept-Language", ACCEPT_LANGUAGE)
                .build();
    }

    /**
     * Same headers as createGetRequest, with the given body sent as POST.
     */
    private Request createPostRequest(String url, RequestBody body, String accessToken) {
        return new Request.Builder()
                .post(body)
                .url(url)
                .addHeader("Authorization", AUTH_TYPE + accessToken)
                .addHeader("Accept-Language", ACCEPT_LANGUAGE)
                .build();
    }

    /**
     * Same headers as createGetRequest, sent as DELETE without a body.
     */
    private Request createDeleteRequest(String url, String accessToken) {
        return new Request.Builder()
                .delete()
                .url(url)
                .addHeader("Authorization", AUTH_TYPE + accessToken)
                .addHeader("Accept-Language", ACCEPT_LANGUAGE)
                .build();
    }

    /**
     * Exposes the configured mapper so other code can serialize and parse with the same settings.
     */
    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    /**
     * Exposes the shared client, with its timeouts, to code outside this class.
     */
    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
