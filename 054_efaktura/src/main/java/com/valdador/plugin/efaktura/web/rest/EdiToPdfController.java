/*
 * Serves EDI-to-PDF conversion settings under /api/editopdf, forwarding each call to
 * EdiToPdfService. Create and update exist twice. The path-word variants bind an EdiToPdfDto from
 * parameters and return the ManagementDto labelled text/html. The bare POST and POST /{id}
 * variants bind a multipart EdiToPdfConversionFormDto, copy it into a new EdiToPdfDto and return
 * nothing. Every create and update reads the acting user from the session attribute username. Two
 * endpoints return raw bytes, a stored DOCX template and a converted PDF, with content type,
 * length and file name set by buildHeaders.
 */
package com.valdador.plugin.efaktura.web.rest;

import com.valdador.plugin.efaktura.service.editopdf.EdiToPdfService;
import com.valdador.plugin.efaktura.util.DocxToPdfConverterType;
import com.valdador.plugin.efaktura.util.EdiType;
import com.valdador.plugin.efaktura.web.rest.configuration.EdiToPdfEntryDto;
import com.valdador.plugin.efaktura.web.support.dto.EdiToPdfConvertInvoiceDto;
import com.valdador.plugin.efaktura.web.support.dto.EdiToPdfDto;
import com.valdador.plugin.efaktura.web.support.dto.EdiToPdfEmailDto;
import com.valdador.plugin.efaktura.web.support.dto.ManagementDto;
import com.valdador.plugin.efaktura.web.support.dto.TemplateDownloadDto;
import com.valdador.plugin.efaktura.web.support.dto.TranslationDto;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/api/editopdf")
public class EdiToPdfController {

    /**
     * Media types applied through buildHeaders: HTML for ManagementDto replies, DOCX for template
     * downloads, PDF for converted invoices.
     */
    private static final String HTML_CONTENT_TYPE = "text/html";
    private static final String DOCX_CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    private static final String PDF_CONTENT_TYPE = "application/pdf";

    @Autowired
    private EdiToPdfService ediToPdfService;

    @RequestMapping(value = "getTranslations", method = RequestMethod.GET)
    @ResponseBody
    public TranslationDto getTranslations() {
        return ediToPdfService.getTranslations();
    }

    @RequestMapping(value = "read", method = RequestMethod.GET)
    @ResponseBody
    public List<EdiToPdfEmailDto> read(@RequestParam String fromEmails){
        return ediToPdfService.read(fromEmails);
    }

    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<EdiToPdfEntryDto> getEdiToPdfConverters(@RequestParam(required = false) Integer start,
                                                                 @RequestParam(required = false) Integer limit,
                                                                 @RequestParam(defaultValue = "emailFrom") String sortBy,
                                                                 @RequestParam(defaultValue = "ASC") SortDirection sortDirection) {
        return ediToPdfService.getEdiToPdfConverters(start, limit, sortBy, sortDirection);
    }

    @RequestMapping(value = "create", method = RequestMethod.POST)
    public ResponseEntity<ManagementDto> create(HttpServletRequest request, EdiToPdfDto ediToPdfDto) {
        // A session must already exist. getSession(false) returns null instead of creating one,
        // and dereferencing it would throw before the service is reached. The cast assumes
        // username holds a String.
        String userId = (String) request.getSession(false).getAttribute("username");
        ManagementDto dto = ediToPdfService.create(userId, ediToPdfDto);
        // The ResponseEntity carries the text/html content type set by buildHtmlResponse, so the
        // reply is not labelled as JSON.
        return buildHtmlResponse(dto);
    }

    @RequestMapping(method = RequestMethod.POST)
    @ResponseBody
    public void create(HttpServletRequest request, EdiToPdfConversionFormDto formDto) {
        String userId = (String) request.getSession(false).getAttribute("username");
        EdiToPdfDto ediToPdfDto = new EdiToPdfDto();
        ediToPdfDto.setFromEmail(formDto.getEmailFrom());
        ediToPdfDto.setEdiType(formDto.getEdiType().getName());
        // The upload is passed on as the MultipartFile itself, not as its bytes.
        ediToPdfDto.setTemplate(formDto.getTemplateFile());
        ediToPdfDto.setDocxToPdfConverterType(formDto.getDocxToPdfConverterType().getName());
        ediToPdfDto.setDocumentClassName(formDto.getDocumentClassName());
        ediToPdfService.create(userId, ediToPdfDto);
    }

    @RequestMapping(value = "update", method = RequestMethod.POST)
    public ResponseEntity<ManagementDto> update(HttpServletRequest request, EdiToPdfDto ediToPdfDto) {
        String userId = (String) request.getSession(false).getAttribute("username");
        ManagementDto dto = ediToPdfService.update(userId, ediToPdfDto);
        return buildHtmlResponse(dto);
    }

    @RequestMapping(value = "{id}", method = RequestMethod.POST)
    @ResponseBody
    public void update(HttpServletRequest request, @PathVariable long id, EdiToPdfConversionFormDto formDto) {
        String userId = (String) request.getSession(false).getAttribute("username");
        EdiToPdfDto ediToPdfDto = new EdiToPdfDto();
        ediToPdfDto.setConversionId(id);
        ediToPdfDto.setFromEmail(formDto.getEmailFrom());
        ediToPdfDto.setEdiType(formDto.getEdiType().getName());
        ediToPdfDto.setTemplate(formDto.getTemplateFile());
        ediToPdfDto.setDocxToPdfConverterType(formDto.getDocxToPdfConverterType().getName());
        ediToPdfDto.setDocumentClassName(formDto.getDocumentClassName());
        ediToPdfService.update(userId, ediToPdfDto);
    }

    /**
     * Deletion runs through a GET with the id in the path and returns the service's ManagementDto,
     * unlike the DELETE variant below, which discards it.
     */
    @RequestMapping(value = "delete/{conversionId}", method = RequestMethod.GET)
    @ResponseBody
    public ManagementDto delete(@PathVariable Long conversionId) {
        return ediToPdfService.remove(conversionId);
    }

    @RequestMapping(value = "{conversionId}", method = RequestMethod.DELETE)
    @ResponseBody
    public void deleteConversion(@PathVariable Long conversionId) {
        ediToPdfService.remove(conversionId);
    }

    @RequestMapping(value = "downloadTemplate/{conversionId}", method = RequestMethod.GET)
    public ResponseEntity<byte[]> downloadTemplate(@PathVariable long conversionId) throws IOException {
        // Sends the template's bytes as a DOCX download under the file name carried in the
        // returned dto.
        TemplateDownloadDto dto = ediToPdfService.download(conversionId);
        byte[] bytes = dto.getBytes();
        HttpHeaders responseHeaders = buildHeaders(bytes, DOCX_CONTENT_TYPE, dto.getFileName());
        return new ResponseEntity<>(bytes, responseHeaders, HttpStatus.OK);
    }

    @RequestMapping(value = "convertInvoice", method = RequestMethod.POST)
    public ResponseEntity<byte[]> convertInvoice(EdiToPdfConvertInvoiceDto ediToPdfConvertInvoiceDto) {
        byte[] bytes = ediToPdfService.convertInvoice(ediToPdfConvertInvoiceDto);
        HttpHeaders responseHeaders = buildHeaders(bytes, PDF_CONTENT_TYPE, buildConvertedInvoceFileName(ediToPdfConvertInvoiceDto.getInvoice()));
        return new ResponseEntity<>(bytes, responseHeaders, HttpStatus.OK);
    }

    /**
     * Wraps a ManagementDto with status 200 and a text/html content type; no length or disposition
     * headers are set.
     */
    private ResponseEntity<ManagementDto> buildHtmlResponse(ManagementDto dto) {
        HttpHeaders responseHeaders = buildHeaders(HTML_CONTENT_TYPE);
        return new ResponseEntity<>(dto, responseHeaders, HttpStatus.OK);
    }

    private HttpHeaders buildHeaders(String contentType) {
        HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.setContentType(MediaType.parseMediaType(contentType));
        return responseHeaders;
    }

    /**
     * Strips any directory part and the last extension from the uploaded name, then appends .pdf,
     * so invoice_42.edi becomes invoice_42.pdf and a.b.xml becomes a.b.pdf. With no original name,
     * getBaseName yields null, which StringBuilder appends as the text null, giving null.pdf.
     */
    private String buildConvertedInvoceFileName(MultipartFile invoice) {
        StringBuilder fileName = new StringBuilder();
        fileName.append(FilenameUtils.getBaseName(invoice.getOriginalFilename()));
        fileName.append(".");
        fileName.append("pdf");
        return fileName.toString();
    }

    private HttpHeaders buildHeaders(byte[] bytes, String contentType, String filename) {
        HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.setContentType(MediaType.parseMediaType(contentType));
        // ArrayUtils.getLength returns 0 for a null array, so missing bytes give Content-Length 0
        // rather than an exception.
        responseHeaders.setContentLength(ArrayUtils.getLength(bytes));
        // Spring writes this as form-data; name="attachment"; filename="...", so the file name
        // reaches the client through the filename parameter.
        responseHeaders.setContentDispositionFormData("attachment", filename);
        return responseHeaders;
    }

    /**
     * Multipart form shape for the bare POST create and the POST /{id} update. Its setters let
     * Spring bind each field, including the template upload, by name.
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class EdiToPdfConversionFormDto {
        private String emailFrom;
        private EdiType ediType;
        private MultipartFile templateFile;
        private DocxToPdfConverterType docxToPdfConverterType;
        private String documentClassName;
    }
}
