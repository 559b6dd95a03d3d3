/*
 * Exposes the editor's XPDL operations under /api/xpdl and hands each request to
 * InternalXpdlService, reading the session user id through RestUtils where the service needs it.
 * Download endpoints build a file name with the private helpers, then attach it to the bytes
 * through buildHeaders. Several results are sent as text/html through buildHtmlResponse. The
 * openFromDisc, openFromSystem and openFromSaved endpoints work in two steps. The POST stores the
 * opened package in a shared 60-second cache under a random UUID and returns only the key. A later
 * GET with that id takes the package out of the cache.
 */
package com.valdador.plugin.pwe.web.rest;

import static com.valdador.plugin.pwe.util.PweUtils.buildFormattedDate;
import static java.lang.System.currentTimeMillis;
import static org.springframework.http.MediaType.TEXT_PLAIN_VALUE;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.valdador.plugin.pwe.service.xpdl.InternalXpdlService;
import com.valdador.plugin.pwe.util.PageResult;
import com.valdador.plugin.pwe.web.support.dto.xpdl.ExportZipDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageLoadDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageNodeDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageTranslationImportDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageVersionInfoDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageVersionNodeDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.ProcessDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.ProcessVersionDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.ServerXpdlDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.VariableIdValidationDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.VariableTypeValidationDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.XpdlHistoryDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.XpdlOpenDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.XpdlOpenDto.Key;
import com.valdador.plugin.pwe.web.support.dto.xpdl.XpdlValidationDto;
import com.valdador.plugin.pwe.web.support.form.ExportTranslationsForm;
import com.valdador.plugin.pwe.web.support.form.ExportZipForm;
import com.valdador.plugin.pwe.web.support.form.ImportTranslationsForm;
import com.valdador.plugin.pwe.web.support.form.OpenForm;
import com.valdador.plugin.pwe.web.support.form.PackageLoadForm;
import com.valdador.plugin.pwe.web.support.form.SaveForm;
import com.valdador.plugin.pwe.web.support.form.SaveXpdlErrorsForm;
import com.valdador.plugin.pwe.web.support.form.ValidateVariableTypeForm;
import com.valdador.plugin.pwe.web.support.form.ZipForm;
import com.valdador.plugin.pwe.web.support.result.CountedResult;
import com.valdador.plugin.pwe.web.support.result.DataResult;
import com.valdador.plugin.pwe.web.support.util.PagingInfo;
import com.valdador.plugin.pwe.web.support.util.RestUtils;
import com.valdador.plugin.pwe.web.support.util.SortInfo;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/xpdl")
public class XpdlController {

    /**
     * Media types placed in the Content-Type header; the first four serve the xpdl, zip, text/html
     * and error-text responses.
     */
    private static final String XPDL_CONTENT_TYPE = "application/xpdl";
    private static final String ZIP_CONTENT_TYPE = "application/zip";
    private static final String HTML_CONTENT_TYPE = "text/html";
    private static final String XPDL_ERRORS_CONTENT_TYPE = "text/plain";
    /**
     * Used only by exportTranslations for the generated spreadsheet.
     */
    private static final String XLSX_CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    /**
     * Static, so one cache is shared by every request and user of the three two-step open flows.
     * An entry lives until its first GET or until 60 seconds after it was put, whichever comes
     * first. The builder sets no size limit.
     */
    private static final Cache<UUID, XpdlOpenDto> OPENED_XPDL_CACHE_CACHE = CacheBuilder.newBuilder()
            .expireAfterWrite(60, TimeUnit.SECONDS)
            .build();

    /**
     * Every endpoint delegates its real work to this service; the controller only binds
     * parameters, reads the session user and shapes the response.
     */
    @Autowired
    private InternalXpdlService internalXpdlService;

    /**
     * Spring picks between the two getPreview overloads by HTTP method. POST previews raw XPDL
     * text sent by the client, and GET previews a stored package version. Both are declared as
     * UTF-8 plain text.
     */
    @RequestMapping(value = "getPreview", method = RequestMethod.POST, produces = TEXT_PLAIN_VALUE + "; charset=utf-8")
    @ResponseBody
    public String getPreview(@RequestParam String xpdl) {
        return internalXpdlService.getPreview(xpdl);
    }

    @RequestMapping(value = "getPreview", method = RequestMethod.GET, produces = TEXT_PLAIN_VALUE + "; charset=utf-8")
    @ResponseBody
    public String getPreview(@RequestParam String packageId, @RequestParam String packageVersion) {
        return internalXpdlService.getPreview(packageId, packageVersion);
    }

    @RequestMapping(value = "validate", method = RequestMethod.POST)
    @ResponseBody
    public XpdlValidationDto validate(@RequestParam String xpdl) {
        return internalXpdlService.validate(xpdl);
    }

    @RequestMapping(value = "getPackageNodes", method = RequestMethod.GET)
    @ResponseBody
    public List<PackageNodeDto> getPackageNodes() {
        return internalXpdlService.getPackageNodes();
    }

    @RequestMapping(value = "getPackageVersionNodes", method = RequestMethod.GET)
    @ResponseBody
    public List<PackageVersionNodeDto> getPackageVersionNodes(@RequestParam String packageId) {
        return internalXpdlService.getPackageVersionNodes(packageId);
    }

    /**
     * The success flag is hard-coded to true, so a service failure surfaces as an exception, not
     * as a false result.
     */
    @RequestMapping(value = "getPackageVersionInfo", method = RequestMethod.GET)
    @ResponseBody
    public DataResult<PackageVersionInfoDto> getPackageVersionInfo(@RequestParam String packageId, @RequestParam String packageVersion) {
        PackageVersionInfoDto dto = internalXpdlService.getPackageVersionInfo(packageId, packageVersion);
        return new DataResult<>(true, dto);
    }

    /**
     * PagingInfo and SortInfo are bound from request parameters. The returned total is the
     * service's overall count, which can exceed the size of the page sent back.
     */
    @RequestMapping(value = "getHistory", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<XpdlHistoryDto> getHistory(PagingInfo pagingInfo, SortInfo sortInfo) {
        PageResult<XpdlHistoryDto> pageResult = internalXpdlService.getHistory(pagingInfo.getStart(), pagingInfo.getLimit(), sortInfo.getSort(), sortInfo.getDir());
        return new CountedResult<>(pageResult.getPage(), pageResult.getTotal());
    }

    /**
     * The whole list comes back in one response, so the count is just the list size; for example,
     * 3 processes give total 3.
     */
    @RequestMapping(value = "getProcesses", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<ProcessDto> getProcesses(@RequestParam String packageId, @RequestParam String packageVersion) {
        List<ProcessDto> dtos = internalXpdlService.getProcesses(packageId, packageVersion);
        long total = Long.valueOf(dtos.size());
        return new CountedResult<>(dtos, total);
    }

    @RequestMapping(value = "getProcessVersions", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<ProcessVersionDto> getProcessVersions(@RequestParam String packageId, @RequestParam String processDefId) {
        List<ProcessVersionDto> dtos = internalXpdlService.getProcessVersions(packageId, processDefId);
        long total = Long.valueOf(dtos.size());
        return new CountedResult<>(dtos, total);
    }

    /**
     * query is optional and reaches the service as null when absent.
     */
    @RequestMapping(value = "getFromServer", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<ServerXpdlDto> getFromServer(HttpServletRequest request, @RequestParam String source, @RequestParam(required = false) String query) {
        String userId = RestUtils.getUserIdFromSession(request);
        List<ServerXpdlDto> dtos = internalXpdlService.getFromServer(userId, source, query);
        long total = Long.valueOf(dtos.size());
        return new CountedResult<>(dtos, total);
    }

    /**
     * save and autoSave take the same SaveForm and differ only in which service method stores it.
     */
    @RequestMapping(value = "save", method = RequestMethod.POST)
    @ResponseBody
    public Boolean save(HttpServletRequest request, SaveForm form) {
        String userId = RestUtils.getUserIdFromSession(request);
        return internalXpdlService.save(userId, form);
    }

    @RequestMapping(value = "autoSave", method = RequestMethod.POST)
    @ResponseBody
    public Boolean autoSave(HttpServletRequest request, SaveForm form) {
        String userId = RestUtils.getUserIdFromSession(request);
        return internalXpdlService.autoSave(userId, form);
    }

    /**
     * The name sent to the service is the suffixed one, so fileName "order" becomes "order.xpdl"
     * both there and in the download header.
     */
    @RequestMapping(value = "generate", method = RequestMethod.POST)
    public ResponseEntity<byte[]> generate(HttpServletRequest request, @RequestParam String xpdl, @RequestParam String fileName) throws UnsupportedEncodingException {
        String userId = RestUtils.getUserIdFromSession(request);

        String filename = buildXpdlFilename(fileName);
        byte[] bytes = internalXpdlService.generate(userId, filename, xpdl);
        HttpHeaders responseHeaders = buildHeaders(bytes, XPDL_CONTENT_TYPE, filename);

        return new ResponseEntity<>(bytes, responseHeaders, HttpStatus.OK);
    }

    /**
     * No session user is read here. The service gets the bare fileName, while the download header
     * uses the timestamped zip name built from it.
     */
    @RequestMapping(value = "generateFromHistory", method = RequestMethod.POST)
    public ResponseEntity<byte[]> generateFromHistory(@RequestParam String packageId, @RequestParam String packageVersion, @RequestParam String fileName)
            throws UnsupportedEncodingException {

        String filename = buildZipFilename(fileName);
        byte[] bytes = internalXpdlService.generateFromHistory(fileName, packageId, packageVersion);
        HttpHeaders responseHeaders = buildHeaders(bytes, ZIP_CONTENT_TYPE, filename);

        return new ResponseEntity<>(bytes, responseHeaders, HttpStatus.OK);
    }

    /**
     * Unlike generateFromHistory, the service receives the fully built zip file name.
     */
    @RequestMapping(value = "generateZip", method = RequestMethod.POST)
    public ResponseEntity<byte[]> generateZip(HttpServletRequest request, ZipForm form) throws UnsupportedEncodingException {
        String userId = RestUtils.getUserIdFromSession(request);

        String filename = buildZipFilename(form.getFileName());
        byte[] bytes = internalXpdlService.generateZip(userId, form, filename);
        HttpHeaders responseHeaders = buildHeaders(bytes, ZIP_CONTENT_TYPE, filename);

        return new ResponseEntity<>(bytes, responseHeaders, HttpStatus.OK);
    }

    @RequestMapping(value = "export", method = RequestMethod.POST)
    @ResponseBody
    public PackageLoadDto export(HttpServletRequest request, PackageLoadForm form) {
        String userId = RestUtils.getUserIdFromSession(request);

        return internalXpdlService.export(userId, form);
    }

    /**
     * Reads the uploaded multipart file's stream, and getInputStream can throw IOException. The
     * result goes back as text/html, not JSON.
     */
    @RequestMapping(value = "exportZip", method = RequestMethod.POST)
    public ResponseEntity<ExportZipDto> exportZip(ExportZipForm form) throws IOException {
        return buildHtmlResponse(internalXpdlService.exportZip(form.getFile().getInputStream(), form.getPackageInfo()));
    }

    @RequestMapping(value = "refresh", method = RequestMethod.POST)
    @ResponseBody
    public PackageLoadDto refresh(HttpServletRequest request, PackageLoadForm form) {
        String userId = RestUtils.getUserIdFromSession(request);

        return internalXpdlService.refresh(userId, form);
    }

    /**
     * First step of the two-step open: the loaded package is parked in the cache and only its key
     * is returned.
     */
    @RequestMapping(value = "openFromDisc", method = RequestMethod.POST)
    public ResponseEntity<Key> openFromDisc(HttpServletRequest request, OpenForm form) {
        String userId = RestUtils.getUserIdFromSession(request);

        XpdlOpenDto dto = internalXpdlService.openFromDisc(userId, form);
        UUID uuid = UUID.randomUUID();

        OPENED_XPDL_CACHE_CACHE.put(uuid, dto);

        // The client must call the matching GET within 60 seconds, or the entry expires.
        return buildHtmlResponse(new Key(uuid, true));
    }

    /**
     * Second step: the entry is removed as it is read, so a second GET with the same id throws
     * IllegalStateException. Because the cache is shared, an id made by any of the three open
     * POSTs is accepted by any of the three GETs.
     */
    @RequestMapping(value = "openFromDisc", method = RequestMethod.GET)
    @ResponseBody
    public XpdlOpenDto openFromDisc(@RequestParam UUID id) {
        XpdlOpenDto xpdlOpenDto = Optional
            .ofNullable(OPENED_XPDL_CACHE_CACHE.getIfPresent(id))
            .orElseThrow(() -> new IllegalStateException("There is no opened xpdl with id " + id));

        OPENED_XPDL_CACHE_CACHE.invalidate(id);

        return xpdlOpenDto;
    }

    /**
     * Same cache handshake as openFromDisc; only the service call that loads the package differs.
     */
    @RequestMapping(value = "openFromSystem", method = RequestMethod.POST)
    public ResponseEntity<Key> openFromSystem(HttpServletRequest request, OpenForm form) {
        String userId = RestUtils.getUserIdFromSession(request);

        XpdlOpenDto dto = internalXpdlService.openFromSystem(userId, form);
        UUID uuid = UUID.randomUUID();

        OPENED_XPDL_CACHE_CACHE.put(uuid, dto);

        return buildHtmlResponse(new Key(uuid, true));
    }

    /**
     * Returns the entry once and invalidates it. An unknown or expired id raises
     * IllegalStateException.
     */
    @RequestMapping(value = "openFromSystem", method = RequestMethod.GET)
    @ResponseBody
    public XpdlOpenDto openFromSystem(@RequestParam UUID id) {
        XpdlOpenDto xpdlOpenDto = Optional
            .ofNullable(OPENED_XPDL_CACHE_CACHE.getIfPresent(id))
            .orElseThrow(() -> new IllegalStateException("There is no opened xpdl with id " + id));

        OPENED_XPDL_CACHE_CACHE.invalidate(id);

        return xpdlOpenDto;
    }

    /**
     * Same cache handshake as the other two open POSTs, with the package loaded from saved files.
     */
    @RequestMapping(value = "openFromSaved", method = RequestMethod.POST)
    public ResponseEntity<Key> openFromSaved(HttpServletRequest request, OpenForm form) {
        String userId = RestUtils.getUserIdFromSession(request);

        XpdlOpenDto dto = internalXpdlService.openFromSaved(userId, form);
        UUID uuid = UUID.randomUUID();

        OPENED_XPDL_CACHE_CACHE.put(uuid, dto);

        return buildHtmlResponse(new Key(uuid, true));
    }

    /**
     * Consumes the cached entry once; a repeated or late request fails with IllegalStateException.
     */
    @RequestMapping(value = "openFromSaved", method = RequestMethod.GET)
    @ResponseBody
    public XpdlOpenDto openFromSaved(@RequestParam UUID id) {
        XpdlOpenDto xpdlOpenDto = Optional
            .ofNullable(OPENED_XPDL_CACHE_CACHE.getIfPresent(id))
            .orElseThrow(() -> new IllegalStateException("There is no opened xpdl with id " + id));

        OPENED_XPDL_CACHE_CACHE.invalidate(id);

        return xpdlOpenDto;
    }

    /**
     * Single-step open: the package is returned directly as text/html with no cache key, as are
     * the next four endpoints.
     */
    @RequestMapping(value = "openFromAutoSaved", method = RequestMethod.POST)
    public ResponseEntity<XpdlOpenDto> openFromAutoSaved(HttpServletRequest request, OpenForm form) {
        String userId = RestUtils.getUserIdFromSession(request);

        XpdlOpenDto dto = internalXpdlService.openFromAutoSaved(userId, form);

        return buildHtmlResponse(dto);
    }

    @RequestMapping(value = "openRecentFile", method = RequestMethod.POST)
    public ResponseEntity<XpdlOpenDto> openRecentFile(HttpServletRequest request, OpenForm form) {
        String userId = RestUtils.getUserIdFromSession(request);

        XpdlOpenDto dto = internalXpdlService.openRecentFile(userId, form);

        return buildHtmlResponse(dto);
    }

    @RequestMapping(value = "openExample", method = RequestMethod.POST)
    public ResponseEntity<XpdlOpenDto> openExample(HttpServletRequest request, OpenForm form) {
        String userId = RestUtils.getUserIdFromSession(request);

        XpdlOpenDto dto = internalXpdlService.openExample(userId, form);

        return buildHtmlResponse(dto);
    }

    @RequestMapping(value = "openPackageVersion", method = RequestMethod.POST)
    public ResponseEntity<XpdlOpenDto> openPackageVersion(HttpServletRequest request, OpenForm form) {
        String userId = RestUtils.getUserIdFromSession(request);

        XpdlOpenDto dto = internalXpdlService.openPackageVersion(userId, form);

        return buildHtmlResponse(dto);
    }

    /**
     * The only open endpoint that reads no session user.
     */
    @RequestMapping(value = "openProcess", method = RequestMethod.POST)
    public ResponseEntity<XpdlOpenDto> openProcess(OpenForm form) {
        XpdlOpenDto dto = internalXpdlService.openProcess(form);

        return buildHtmlResponse(dto);
    }

    /**
     * The file name is the form's package id plus ".txt". For example, package "p1" downloads as
     * "p1.txt".
     */
    @RequestMapping(value = "saveErrors", method = RequestMethod.POST)
    public ResponseEntity<byte[]> saveErrors(SaveXpdlErrorsForm form) throws UnsupportedEncodingException {
        byte[] bytes = internalXpdlService.generateErrorsTextFileContent(form);

        String filename = buildTextFilename(form);
        HttpHeaders responseHeaders = buildHeaders(bytes, XPDL_ERRORS_CONTENT_TYPE, filename);

        return new ResponseEntity<>(bytes, responseHeaders, HttpStatus.OK);
    }

    @RequestMapping(value = "validateVariableType", method = RequestMethod.GET)
    @ResponseBody
    public VariableTypeValidationDto validateVariableType(ValidateVariableTypeForm form) {
        return internalXpdlService.validateVariableType(form);
    }

    /**
     * previousVariableId is passed along with the new id so the service can compare the two.
     */
    @RequestMapping(value = "validateVariableId", method = RequestMethod.GET)
    @ResponseBody
    public VariableIdValidationDto validateVariableId(@RequestParam String variableId, @RequestParam String previousVariableId) {
        return internalXpdlService.validateVariableId(variableId, previousVariableId);
    }

    /**
     * moduleStartTime is forwarded as the raw string the client sent.
     */
    @RequestMapping(value = "resetAutoSaved", method = RequestMethod.GET)
    @ResponseBody
    public Boolean resetAutoSaved(HttpServletRequest request, @RequestParam String moduleStartTime) {
        String userId = RestUtils.getUserIdFromSession(request);

        return internalXpdlService.resetAutoSaved(userId, moduleStartTime);
    }

    /**
     * Acts on the given path alone; unlike deleteAllAutoSaved, no session user is read.
     */
    @RequestMapping(value = "deleteAutoSaved", method = RequestMethod.GET)
    @ResponseBody
    public Boolean deleteAutoSaved(@RequestParam String path) {
        return internalXpdlService.deleteAutoSaved(path);
    }

    @RequestMapping(value = "deleteAllAutoSaved", method = RequestMethod.GET)
    @ResponseBody
    public Boolean deleteAllAutoSaved(HttpServletRequest request) {
        String userId = RestUtils.getUserIdFromSession(request);

        return internalXpdlService.deleteAllAutoSaved(userId);
    }

    /**
     * The workbook is generated before the name is built. The name gets the "[i18n] " prefix, a
     * timestamp and the optional system type.
     */
    @RequestMapping(value = "exportTranslations", method = RequestMethod.POST)
    public ResponseEntity<byte[]> exportTranslations(HttpServletRequest request, ExportTranslationsForm form) throws UnsupportedEncodingException {
        String userId = RestUtils.getUserIdFromSession(request);

        byte[] bytes = internalXpdlService.exportTranslationsToExcel(userId, form);

        String filename = buildTranslationsFilename(form.getFileName());
        HttpHeaders responseHeaders = buildHeaders(bytes, XLSX_CONTENT_TYPE, filename);

        return new ResponseEntity<>(bytes, responseHeaders, HttpStatus.OK);
    }

    @RequestMapping(value = "importTranslations", method = RequestMethod.POST)
    public ResponseEntity<PackageTranslationImportDto> importTranslations(HttpServletRequest request, ImportTranslationsForm form) {
        String userId = RestUtils.getUserIdFromSession(request);

        PackageTranslationImportDto dto = internalXpdlService.importTranslationsFromExcel(userId, form);

        return buildHtmlResponse(dto);
    }

    /**
     * Mapped to loadTranslationsToSystem despite the method name. It returns 200 with no body once
     * the service call completes.
     */
    @RequestMapping(value = "loadTranslationsToSystem", method = RequestMethod.POST)
    public ResponseEntity<Void> loadToSystem(HttpServletRequest request, @RequestParam String xpdlTranslations) {
        String userId = RestUtils.getUserIdFromSession(request);

        internalXpdlService.loadTranslationsToSystem(userId, xpdlTranslations);

        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * A null fileName is appended by StringBuilder as "null", giving "null.xpdl".
     */
    private String buildXpdlFilename(String fileName) {
        StringBuilder filename = new StringBuilder();
        filename.append(fileName);
        filename.append(".xpdl");

        return filename.toString();
    }

    /**
     * Builds name, space, timestamp (yyyy-MM-dd HH:mm:ss), then a space and the system type if one
     * is set, then ".zip". For example, "pkg" with SystemType "DEV" gives "pkg <timestamp>
     * DEV.zip". The spaces and colons are later percent-encoded by encodeFileName.
     */
    private String buildZipFilename(String fileName) {
        Optional<String> systemTypeOpt = getSystemType();
        StringBuilder filename = new StringBuilder();
        filename.append(fileName);
        filename.append(" ");
        filename.append(buildFormattedDate(currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

        systemTypeOpt.ifPresent(systemType -> {
            filename.append(" ");
            filename.append(systemType);
        });

        filename.append(".zip");

        return filename.toString();
    }

    private String buildTextFilename(SaveXpdlErrorsForm form) {
        StringBuilder filename = new StringBuilder();
        filename.append(form.getPackageId());
        filename.append(".txt");

        return filename.toString();
    }

    /**
     * Same layout as buildZipFilename with a "[i18n] " prefix and ".xlsx" suffix. The brackets
     * come out as %5B and %5D after encoding.
     */
    private String buildTranslationsFilename(String fileName) {
        Optional<String> systemTypeOpt = getSystemType();

        StringBuilder filename = new StringBuilder();
        filename.append("[i18n] ");
        filename.append(fileName);
        filename.append(" ");
        filename.append(buildFormattedDate(currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

        systemTypeOpt.ifPresent(systemType -> {
            filename.append(" ");
            filename.append(systemType);
        });

        filename.append(".xlsx");

        return filename.toString();
    }

    /**
     * Read on each call, so a changed SystemType shows up in the next file name. A missing
     * property gives an empty Optional, and no suffix is added.
     */
    private Optional<String> getSystemType() {
        return Optional.ofNullable(SystemProperties.getString("SystemType"));
    }

    /**
     * Sets only the content type, with no length or disposition; buildHtmlResponse uses it for
     * inline results.
     */
    private HttpHeaders buildHeaders(String contentType) {
        HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.setContentType(MediaType.parseMediaType(contentType));

        return responseHeaders;
    }

    /**
     * ArrayUtils.getLength gives 0 for a null array, so the length header is set even then. Spring
     * writes the disposition as form-data with name "attachment" and the encoded file name.
     */
    private HttpHeaders buildHeaders(byte[] bytes, String contentType, String filename) throws UnsupportedEncodingException {
        HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.setContentType(MediaType.parseMediaType(contentType));
        responseHeaders.setContentLength(ArrayUtils.getLength(bytes));
        responseHeaders.setContentDispositionFormData("attachment", encodeFileName(filename));

        return responseHeaders;
    }

    /**
     * URLEncoder form-encodes, which turns spaces into "+". Replacing "+" afterwards restores %20,
     * for example "my file.zip" becomes "my%20file.zip". A literal plus in the name was already
     * encoded as %2B, so it is not affected.
     */
    private static String encodeFileName(String filename) throws UnsupportedEncodingException {
        return URLEncoder.encode(filename, "UTF-8").replace("+", "%20");
    }

    /**
     * Always answers 200 with a text/html content type, whatever the body type T is.
     */
    private <T> ResponseEntity<T> buildHtmlResponse(T dto) {
        HttpHeaders responseHeaders = buildHeaders(HTML_CONTENT_TYPE);

        return new ResponseEntity<>(dto, responseHeaders, HttpStatus.OK);
    }
}
