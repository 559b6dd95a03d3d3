/*
 * Turns the session user's requests into documentation downloads and attachment operations. Each
 * endpoint first reads the user id from the session through RestUtils and passes it to
 * DocumentationService. The two generators return bytes as a zip or Word file download. Attachment
 * downloads use the caller's own file name, and adding an attachment answers as text/html. The
 * byte downloads share one header builder that sets the content type, the length and a form-data
 * Content-Disposition with a percent-encoded file name. The HTML reply uses a second builder that
 * sets only the content type.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.documentation.DocumentationService;
import com.valdador.plugin.pwe.web.support.dto.documentation.AddDocumentationAttachmentDto;
import com.valdador.plugin.pwe.web.support.form.AddDocumentationAttachmentForm;
import com.valdador.plugin.pwe.web.support.form.ChangeCardForm;
import com.valdador.plugin.pwe.web.support.form.DocumentationForm;
import com.valdador.plugin.pwe.web.support.util.RestUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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
@RequestMapping("/api/documentation")
public class DocumentationController {

    private static final String HTML_CONTENT_TYPE = "text/html";
    /**
     * Sent with the zip that generate returns.
     */
    private static final String ZIP_CONTENT_TYPE = "application/zip";
    /**
     * Sent with the .docx that generateChangeCard returns.
     */
    private static final String WORD_CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    /**
     * Generic binary type for attachment downloads, whose format is not known here.
     */
    private static final String ATTACHMENT_CONTENT_TYPE = "application/octet-stream";

    @Autowired
    private DocumentationService documentationService;

    @RequestMapping(value = "generate", method = RequestMethod.POST)
    public ResponseEntity<byte[]> generate(HttpServletRequest request, DocumentationForm form) throws UnsupportedEncodingException {
        String userId = RestUtils.getUserIdFromSession(request);
        byte[] bytes = documentationService.generate(userId, form);
        // The file name comes from the form plus ".zip"; the service is not consulted for it.
        String documentationFileName = buildZipFilename(form.getFileName());
        // buildHeaders declares UnsupportedEncodingException, hence the throws on each download
        // method.
        final HttpHeaders responseHeaders = buildHeaders(bytes, ZIP_CONTENT_TYPE, documentationFileName);
        return new ResponseEntity<>(bytes, responseHeaders, HttpStatus.OK);
    }

    @RequestMapping(value = "generateChangeCard", method = RequestMethod.POST)
    public ResponseEntity<byte[]> generateChangeCard(HttpServletRequest request, ChangeCardForm form) throws UnsupportedEncodingException {
        String userId = RestUtils.getUserIdFromSession(request);
        byte[] bytes = documentationService.generateChangeCard(userId, form);
        // ".docx" is appended to the form's name, matching the Word content type.
        String changeCardFileName = buildChangeCardFilename(form.getFileName());
        final HttpHeaders responseHeaders = buildHeaders(bytes, WORD_CONTENT_TYPE, changeCardFileName);
        return new ResponseEntity<>(bytes, responseHeaders, HttpStatus.OK);
    }

    @RequestMapping(value = "addAttachment", method = RequestMethod.POST)
    public ResponseEntity<AddDocumentationAttachmentDto> addAttachment(HttpServletRequest request, AddDocumentationAttachmentForm form) {
        String userId = RestUtils.getUserIdFromSession(request);
        AddDocumentationAttachmentDto dto = documentationService.addAttachment(userId, form);
        // The DTO goes back with text/html as its content type.
        return buildHtmlResponse(dto);
    }

    @RequestMapping(value = "downloadAttachment", method = RequestMethod.POST)
    public ResponseEntity<byte[]> downloadAttachment(HttpServletRequest request, @RequestParam String attachmentDirectory, @RequestParam String fileName) throws IOException {
        String userId = RestUtils.getUserIdFromSession(request);
        byte[] bytes = documentationService.downloadAttachment(userId, attachmentDirectory, fileName);
        // The requested fileName itself becomes the download name, with no extension added.
        final HttpHeaders responseHeaders = buildHeaders(bytes, ATTACHMENT_CONTENT_TYPE, fileName);
        return new ResponseEntity<>(bytes, responseHeaders, HttpStatus.OK);
    }

    /**
     * Mapped to GET although it deletes. The service's Boolean is written straight into the body.
     */
    @RequestMapping(value = "deleteAttachment", method = RequestMethod.GET)
    @ResponseBody
    public Boolean deleteAttachment(HttpServletRequest request, @RequestParam String attachmentDirectory, @RequestParam String fileName) {
        String userId = RestUtils.getUserIdFromSession(request);
        return documentationService.deleteAttachment(userId, attachmentDirectory, fileName);
    }

    /**
     * A null fileName becomes "null.zip", because StringBuilder appends null as the text "null".
     */
    private String buildZipFilename(String fileName) {
        StringBuilder filename = new StringBuilder();
        filename.append(fileName);
        filename.append(".zip");
        return filename.toString();
    }

    /**
     * Same pattern as buildZipFilename; "report" becomes "report.docx".
     */
    private String buildChangeCardFilename(String fileName) {
        StringBuilder filename = new StringBuilder();
        filename.append(fileName);
        filename.append(".docx");
        return filename.toString();
    }

    private HttpHeaders buildHeaders(byte[] bytes, String contentType, String filename) throws UnsupportedEncodingException {
        final HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.setContentType(MediaType.parseMediaType(contentType));
        // ArrayUtils.getLength gives 0 for a null array, so a null body yields Content-Length 0
        // instead of an exception.
        responseHeaders.setContentLength(ArrayUtils.getLength(bytes));
        // Spring writes this as form-data; name="attachment"; filename="...", with the name
        // already percent-encoded.
        responseHeaders.setContentDispositionFormData("attachment", encodeFileName(filename));
        return responseHeaders;
    }

    private static String encodeFileName(String filename) throws UnsupportedEncodingException {
        // URLEncoder turns spaces into '+', which is then changed to %20. For example, "my
        // doc+v2.zip" becomes "my+doc%2Bv2.zip" and then "my%20doc%2Bv2.zip". A literal plus is
        // already %2B by then, so the replace never touches it.
        return URLEncoder.encode(filename, "UTF-8").replace("+", "%20");
    }

    /**
     * Same helper as in DocumentationConfigController: a 200 carrying the DTO with only a
     * text/html content type.
     */
    private <T> ResponseEntity<T> buildHtmlResponse(T dto) {
        final HttpHeaders responseHeaders = buildHeaders(HTML_CONTENT_TYPE);
        return new ResponseEntity<T>(dto, responseHeaders, HttpStatus.OK);
    }

    /**
     * Overload used for HTML replies; it sets no length or disposition, unlike the download
     * builder.
     */
    private HttpHeaders buildHeaders(String contentType) {
        final HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.setContentType(MediaType.parseMediaType(contentType));
        return responseHeaders;
    }
}
