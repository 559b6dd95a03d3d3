/*
 * Calls the e-delivery HTTP API through OkHttp. Each public method joins the config's system-type
 * base path with an endpoint path, adds any non-null query parameters, and builds a GET or POST
 * carrying a bearer token. It then hands the request to send. send throws ApiResponseException on
 * a non-2xx reply, returns raw bytes when byte[] is asked for, returns null for a blank body, and
 * otherwise parses JSON with the shared ObjectMapper. Evidence downloads come back as ZIP archives
 * and are cut down to the first entry matching the requested format. Posting a consignment builds
 * a multipart form from metadata JSON, an optional body file and numbered attachments.
 */
package com.valdador.plugin.plusedoreczeniaasseco.service;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.valdador.plugin.plusedoreczeniaasseco.dto.AttachmentVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentConsentModel;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentGetResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentPostageGetResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentsGetResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.EZDADESearchReqVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.EZDADESearchResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.EvidencesGetResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.LocationResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.MediaDataModel;
import com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.pwfl.administration.email.oauth.OAuth2Service;
import com.valdador.pwfl.archive.WfFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ApiClient {

    private static final Logger log = LoggerFactory.getLogger(ApiClient.class);

    /**
     * Matches any single character from the set tilde, double quote, hash, percent, ampersand,
     * star, colon, angle brackets, question and exclamation marks, slash, backslash, braces, pipe
     * and space; sanitizeFileName replaces each match with the replacement below.
     */
    private static final Pattern INVALID_FILENAME_CHARACTERS_PATTERN = Pattern.compile("[~\"#%&*:<>?!/\\\\{}| ]");
    private static final String INVALID_FILENAME_CHARACTERS_REPLACEMENT = "_";
    /**
     * The body part is always sent under this name, whatever the local file is called.
     */
    private static final String DEFAULT_BODY_FILENAME = "body.txt";

    /**
     * Used both to serialize request bodies and to parse responses, so its settings shape traffic
     * in both directions.
     */
    private final ObjectMapper objectMapper;
    /**
     * Built once per ApiClient and reused for every call. The 30-second limit applies separately
     * to the connect, read and write phases.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * JavaTimeModule lets OffsetDateTime fields map to and from JSON. Skipping JSON nulls leaves
     * field defaults in place. NON_EMPTY drops null and empty values from request JSON. Ignoring
     * unknown properties keeps parsing working when the API adds fields.
     */
    public ApiClient() {
        this.objectMapper = new ObjectMapper()
                .registerModule(new JavaTimeModule())
                .setDefaultSetterInfo(JsonSetter.Value.forValueNulls(Nulls.SKIP))
                .setSerializationInclusion(JsonInclude.Include.NON_EMPTY)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Filled by Spring field injection after the constructor has run, so it is still null inside
     * the constructor.
     */
    @Autowired
    OAuth2Service oAuth2Service;

    /**
     * Unlike getEvidences, page and size are primitive ints here, so they are always sent. from,
     * mailbox and archive are left out when null.
     */
    public ConsignmentsGetResVo getConsignments(EdorConfig edorConfig, String accessToken,
                                                OffsetDateTime from, int page, int size,
                                                String mailbox, Boolean archive) throws ApiResponseException, IOException {
        final String path = "/consignments";
        // HttpUrl.parse returns null for a malformed URL, so a bad base path fails here with
        // NullPointerException instead of failing later.
        final HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(edorConfig.getSystemType().getPathUrl() + path)).newBuilder();
        addQueryParameter(urlBuilder, "from", formatDateToIso(from));
        addQueryParameter(urlBuilder, "page", page);
        addQueryParameter(urlBuilder, "size", size);
        addQueryParameter(urlBuilder, "mailbox", mailbox);
        addQueryParameter(urlBuilder, "archive", archive);
        final String url = urlBuilder.build().toString();
        final Request request = createGetRequest(url, accessToken);
        // The anonymous TypeReference subclass keeps the generic target type at runtime so Jackson
        // knows what to build.
        return send(request, new TypeReference<ConsignmentsGetResVo>() {
        });
    }

    public ConsignmentGetResVo getConsignment(EdorConfig edorConfig, String accessToken,
                                              String mailbox, String messageId, Boolean archive) throws ApiResponseException, IOException {
        final String path = "/consignment";
        final HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(edorConfig.getSystemType().getPathUrl() + path)).newBuilder();
        addQueryParameter(urlBuilder, "mailbox", mailbox);
        addQueryParameter(urlBuilder, "messageId", messageId);
        addQueryParameter(urlBuilder, "archive", archive);
        final String url = urlBuilder.build().toString();
        final Request request = createGetRequest(url, accessToken);
        return send(request, new TypeReference<ConsignmentGetResVo>() {
        });
    }

    /**
     * The multipart body is assembled before the request is built, so an unreadable body or
     * attachment file fails with IOException before any network call.
     */
    public LocationResVo postConsignment(EdorConfig edorConfig, String accessToken,
                                         MediaDataModel metadata, File body,
                                         List<WfFile> attachments) throws ApiResponseException, IOException {
        final String path = "/consignment";
        final HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(edorConfig.getSystemType().getPathUrl() + path)).newBuilder();
        final RequestBody multipartBody = buildMultipartConsignmentBody(metadata, body, attachments);
        final String url = urlBuilder.build().toString();
        final Request request = createPostRequest(url, multipartBody, accessToken);
        return send(request, new TypeReference<LocationResVo>() {
        });
    }

    public ConsignmentPostageGetResVo getConsignmentPostage(EdorConfig edorConfig, String accessToken,
                                                            Set<String> recipients) throws ApiResponseException, IOException {
        final String path = "/consignment/postage";
        final HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(edorConfig.getSystemType().getPathUrl() + path)).newBuilder();
        // Each recipient adds its own repeated parameter: two recipients give
        // recipient=a&recipient=b. An empty set sends none, and the parameter order follows the
        // set's iteration order.
        for (String recipient : recipients) {
            addQueryParameter(urlBuilder, "recipient", recipient);
        }
        final String url = urlBuilder.build().toString();
        final Request request = createGetRequest(url, accessToken);
        return send(request, new TypeReference<ConsignmentPostageGetResVo>() {
        });
    }

    /**
     * page and size are Integer here, so passing null leaves them out of the query altogether.
     */
    public EvidencesGetResVo getEvidences(EdorConfig edorConfig, String accessToken,
                                          OffsetDateTime from, Integer page, Integer size,
                                          String mailbox, Boolean archive) throws ApiResponseException, IOException {
        final String path = "/evidences";
        final HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(edorConfig.getSystemType().getPathUrl() + path)).newBuilder();
        addQueryParameter(urlBuilder, "from", formatDateToIso(from));
        addQueryParameter(urlBuilder, "page", page);
        addQueryParameter(urlBuilder, "size", size);
        addQueryParameter(urlBuilder, "mailbox", mailbox);
        addQueryParameter(urlBuilder, "archive", archive);
        final String url = urlBuilder.build().toString();
        final Request request = createGetRequest(url, accessToken);
        return send(request, new TypeReference<EvidencesGetResVo>() {
        });
    }

    public byte[] getEvidence(EdorConfig edorConfig, String accessToken,
                              String mailbox, String evidenceId, String format) throws ApiResponseException, IOException {
        final String path = "/evidence";
        final HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(edorConfig.getSystemType().getPathUrl() + path)).newBuilder();
        addQueryParameter(urlBuilder, "mailbox", mailbox);
        addQueryParameter(urlBuilder, "evidenceId", evidenceId);
        // format serves twice: as a query parameter and as the file extension picked out of the
        // returned archive. For example, "pdf" selects the first entry ending in .pdf or .PDF.
        addQueryParameter(urlBuilder, "format", format);
        final String url = urlBuilder.build().toString();
        final Request request = createGetRequest(url, accessToken);
        // Asking for byte[] makes send return the raw body, which is the ZIP archive, without JSON
        // parsing.
        final byte[] evidenceZipArchive = send(request, new TypeReference<byte[]>() {
        });
        return extractFirstFileByExtensionFromZipArchive(evidenceZipArchive, format);
    }


    public List<EZDADESearchResVo> searchForAddress(EdorConfig edorConfig, String accessToken,
                                                    EZDADESearchReqVo searchRequest) throws ApiResponseException, IOException {
        // The configured delivery address is spliced into the path text before parsing, so it
        // forms a single path segment only if it contains no slash.
        final String path = "/v1/ezd/{ade}/search".replace("{ade}", edorConfig.getEDeliveryAddress());
        final HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(edorConfig.getSystemType().getPathUrl() + path)).newBuilder();
        final String url = urlBuilder.build().toString();
        final String jsonBody = objectMapper.writeValueAsString(searchRequest);
        final RequestBody body = RequestBody.create(jsonBody, MediaType.parse("application/json"));
        final Request request = createPostRequest(url, body, accessToken);
        return send(request, new TypeReference<List<EZDADESearchResVo>>() {
        });
    }

    /**
     * No EdorConfig is involved because the full URL comes from the attachment itself. The result
     * is the raw response bytes.
     */
    public byte[] downloadAttachment(String accessToken, AttachmentVo attachment) throws IOException, ApiResponseException {
        final String fileUrl = attachment.getUrl();
        final Request request = createGetRequest(fileUrl, accessToken);
        return send(request, new TypeReference<byte[]>() {
        });
    }

    public void postConsignmentConsent(EdorConfig edorConfig, String accessToken, ConsignmentConsentModel body) throws ApiResponseException, IOException {
        final String path = "/v1/consignment/consent";
        final HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(edorConfig.getSystemType().getPathUrl() + path)).newBuilder();
        final String url = urlBuilder.build().toString();
        final String jsonBody = objectMapper.writeValueAsString(body);
        final RequestBody requestBody = RequestBody.create(jsonBody, MediaType.parse("application/json"));
        final Request request = createPostRequest(url, requestBody, accessToken);
        // The reply is parsed as a plain Object and thrown away. Only success or the exception
        // thrown on a non-2xx status matters to the caller.
        send(request, new TypeReference<Object>() {
        });
    }

    private <T> T send(Request request, TypeReference<T> clazz) throws IOException, ApiResponseException {
        // Try-with-resources closes the response, and with it the body stream, on every path,
        // including the throw below.
        try (Response response = httpClient.newCall(request).execute()) {
            // Headers are left out so the bearer token does not end up in the log
            log.info("Request: {} {}", request.method(), request.url());
            // Logs OkHttp's Response toString, which holds the protocol, status code, message and
            // URL but not the body.
            log.info("Response: {}", response);

            if (!response.isSuccessful()) {
                final ResponseBody errorBody = response.body();
                // Reading the error body consumes it; a reply with no body counts as an empty
                // string.
                final String responseBody = errorBody != null ? errorBody.string() : "";
                // The body text wins when it is not blank. Otherwise the message is code and
                // reason, for example "404: Not Found".
                final String errorDetails = StringUtils.isNotBlank(responseBody) ? responseBody
                        : MessageFormat.format("{0}: {1}", response.code(), response.message());
                throw new ApiResponseException(errorDetails, response.code());
            }

            final ResponseBody responseBody = Objects.requireNonNull(response.body());
            // Only an exact byte[] target takes this branch. Every other type goes through string
            // decoding and Jackson.
            if (clazz.getType().equals(byte[].class)) {
                return (T) responseBody.bytes();
            }

            final String responseBodyString = responseBody.string();

            // A blank body, such as an empty 200 reply, yields null, so callers of any
            // JSON-returning method must expect null.
            if (StringUtils.isBlank(responseBodyString)) {
                return null;
            } else {
                return objectMapper.readValue(responseBodyString, clazz);
            }
        }
    }

    /**
     * Null values are dropped rather than sent as "null". Other values use String.valueOf, so true
     * becomes "true" and 25 becomes "25".
     */
    private void addQueryParameter(HttpUrl.Builder urlBuilder, String key, Object object) {
        if (object != null) {
            urlBuilder.addQueryParameter(key, String.valueOf(object));
        }
    }

    /**
     * GET and POST requests carry the same two headers. The language header prefers Polish, then
     * US English, then English.
     */
    private Request createGetRequest(String url, String accessToken) {
        return new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + accessToken)
                .addHeader("Accept-Language", "pl,en-US;q=0.7,en;q=0.3")
                .build();
    }

    private Request createPostRequest(String url, RequestBody body, String accessToken) {
        return new Request.Builder().post(body)
                .url(url)
                .addHeader("Authorization", "Bearer " + accessToken)
                .addHeader("Accept-Language", "pl,en-US;q=0.7,en;q=0.3")
                .build();
    }

    /**
     * Converts to the same instant at UTC, so a time with offset +02:00 is sent two hours earlier
     * with a Z suffix. null maps to null, which addQueryParameter then omits.
     */
    private String formatDateToIso(OffsetDateTime offsetDateTime) {
        return offsetDateTime != null
                ? offsetDateTime
                .withOffsetSameInstant(ZoneOffset.UTC)
                .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
                : null;
    }

    /**
     * Parts go in a fixed order: metadata JSON, then the optional body, then the attachments.
     * Attachments are numbered from 1, so three files become attachment1, attachment2 and
     * attachment3.
     */
    private RequestBody buildMultipartConsignmentBody(MediaDataModel metadata,
                                                      File bodyTextFile,
                                                      List<WfFile> attachments) throws IOException {
        final MultipartBody.Builder multiPartBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        final String metadataJson = objectMapper.writeValueAsString(metadata);
        multiPartBodyBuilder.addFormDataPart("metadata", metadataJson);

        if (bodyTextFile != null) {
            multiPartBodyBuilder.addFormDataPart("body", DEFAULT_BODY_FILENAME,
                    RequestBody.create(bodyTextFile, MediaType.parse("text/plain")));
        }
        if (attachments != null) {
            for (int i = 0; i < attachments.size(); i++) {
                WfFile attachment = attachments.get(i);
                // The attachment is read from its full path on local disk when the request body is
                // written.
                File file = new File(attachment.getFullPath());
                int attachmentIndex = i + 1;
                multiPartBodyBuilder.addFormDataPart("attachment" + attachmentIndex,
                        sanitizeFileName(attachment.getFileName()),
                        RequestBody.create(file, MediaType.parse(Files.probeContentType(file.toPath()))));
            }
        }

        return multiPartBodyBuilder.build();
    }

    private String sanitizeFileName(String fileName) {
        final String sanitizedFileName = INVALID_FILENAME_CHARACTERS_PATTERN.matcher(fileName)
                .replaceAll(INVALID_FILENAME_CHARACTERS_REPLACEMENT);
        // Collapses runs of underscores into one, including underscores already in the name. For
        // example, "a b?.pdf" becomes "a_b_.pdf", and "a  b" becomes "a__b" and then "a_b".
        return sanitizedFileName.replaceAll(Pattern.quote(INVALID_FILENAME_CHARACTERS_REPLACEMENT) + "+", INVALID_FILENAME_CHARACTERS_REPLACEMENT);
    }

    /**
     * Walks entries in archive order and returns the contents of the first non-directory entry
     * whose extension matches, ignoring case.
     */
    private byte[] extractFirstFileByExtensionFromZipArchive(byte[] zipArchiveBytes, String extension) throws IOException {
        try (final ByteArrayInputStream zipByteArrayInputStream = new ByteArrayInputStream(zipArchiveBytes);
             final ZipArchiveInputStream zipInputStream = new ZipArchiveInputStream(zipByteArrayInputStream)) {

            ZipArchiveEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (zipEntry.isDirectory() || !FilenameUtils.getExtension(zipEntry.getName()).equalsIgnoreCase(extension)) {
                    continue;
                }
                // This is only the chunk size for copying. The output stream grows to the entry's
                // full length.
                final int initialBufferSize = 8192;
                try (ByteArrayOutputStream extractedFileOutputStream = new ByteArrayOutputStream()) {
                    byte[] readBuffer = new byte[initialBufferSize];
                    int bytesRead;
                    // On ZipArchiveInputStream, read returns -1 at the end of the current entry,
                    // so only that one entry's bytes are copied.
                    while ((bytesRead = zipInputStream.read(readBuffer)) != -1) {
                        extractedFileOutputStream.write(readBuffer, 0, bytesRead);
                    }
                    return extractedFileOutputStream.toByteArray();
                }
            }
        }
        // Reached when no entry matches, including for an empty archive.
        throw new FileNotFoundException("No file with extension " + extension + " found in ZIP archive");
    }

    /**
     * Exposes the shared, preconfigured mapper, so JSON made elsewhere follows the same rules.
     */
    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public OAuth2Service getOAuth2Service() {
        return oAuth2Service;
    }
}
