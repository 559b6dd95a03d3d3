/*
 * Manages per-supplier EDI-to-PDF conversion settings, each keyed by the sender's email address
 * and tied to an EDI type, a DOCX template and a DOCX-to-PDF converter type. Create and update
 * first store the uploaded template through the archive document service, then save the EdiToPdf
 * record with that stored file's full path. Later, download and convertInvoice load the record by
 * id and use that path or the record itself. Read builds tree nodes for a list of emails, and
 * getEdiToPdfConverters returns one sorted page of all records for a grid. The only state is the
 * injected DAO and converter.
 */
package com.valdador.plugin.efaktura.service.editopdf;

import com.valdador.plugin.efaktura.dao.editopdf.EdiToPdfDao;
import com.valdador.plugin.efaktura.editopdf.EdiToPdfConverter;
import com.valdador.plugin.efaktura.model.editopdf.EdiToPdf;
import com.valdador.plugin.efaktura.util.DocxToPdfConverterType;
import com.valdador.plugin.efaktura.util.EdiType;
import com.valdador.plugin.efaktura.util.Validator;
import com.valdador.plugin.efaktura.web.rest.configuration.EdiToPdfEntryDto;
import com.valdador.plugin.efaktura.web.support.dto.EdiToPdfConvertInvoiceDto;
import com.valdador.plugin.efaktura.web.support.dto.EdiToPdfDto;
import com.valdador.plugin.efaktura.web.support.dto.EdiToPdfEmailDto;
import com.valdador.plugin.efaktura.web.support.dto.ManagementDto;
import com.valdador.plugin.efaktura.web.support.dto.TemplateDownloadDto;
import com.valdador.plugin.efaktura.web.support.dto.TranslationDto;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class EdiToPdfService {

    /**
     * Persists EdiToPdf records and looks them up by id or by sender email.
     */
    @Autowired
    private EdiToPdfDao ediToPdfDao;

    /**
     * Turns raw EDI bytes into PDF bytes using a stored EdiToPdf record.
     */
    @Autowired
    private EdiToPdfConverter ediToPdfConverter;

    /**
     * Labels are fixed Polish strings keyed by UI identifiers, and each call builds a new map.
     */
    public TranslationDto getTranslations() {
        final Map<String, String> translations = new HashMap<>();
        translations.put("no_supplier_emails", "Podaj adresy email dostawców.");
        translations.put("warning", "Uwaga");
        translations.put("edi_to_pdf_manager", "Konwersja edi na pdf");
        translations.put("conversions", "Konwersje");
        translations.put("available_conversions", "Dostępne konwersje");
        translations.put("supplier_email", "Email dostawcy");
        translations.put("edi_file_type", "Typ pliku edi");
        translations.put("create", "Dodaj");
        translations.put("update", "Zmień");
        translations.put("remove", "Usuń");
        translations.put("success", "Sukces");
        translations.put("error", "Błąd");
        translations.put("template", "Szablon");
        translations.put("choose", "Wybierz");
        translations.put("choose_file", "Wybierz plik");
        translations.put("chosen_file_is_not_docx", "Wybrany plik nie jest plikiem docx");
        translations.put("template_doc_class", "Klasa dokumentów szablonu");
        translations.put("choose_doc_class", "Wybierz klasę dokumentów");
        translations.put("convert_invoice", "Konwertuj fakturę");
        translations.put("choose_conversion", "Wybierz konwersję");
        translations.put("invoices_converter", "Konwerter faktur");
        translations.put("invoice", "Faktura");
        translations.put("chosen_file_is_not_edi", "Wybrany plik nie jest plikiem edi");
        translations.put("convert", "Konwertuj");
        translations.put("download_template", "Pobierz szablon");
        translations.put("template_to_pdf_converter_type", "Typ konwertera szablonu do pdf");

        final TranslationDto dto = new TranslationDto();
        dto.setTranslations(translations);

        return dto;
    }

    /**
     * Returns one root node per email, each with at most one conversion child, because the DAO
     * lookup yields an Optional.
     */
    @Transactional(readOnly = true)
    public List<EdiToPdfEmailDto> read(String fromEmails) {
        final List<EdiToPdfEmailDto> ediToPdfEmailDtos = new ArrayList<>();

        final String[] fromEmailsTab = fromEmails.split(";");
        for (String fromEmail : fromEmailsTab) {
            final EdiToPdfEmailDto ediToPdfEmailDto = new EdiToPdfEmailDto();
            ediToPdfEmailDto.setFromEmail(fromEmail);
            ediToPdfEmailDto.setText(fromEmail);
            ediToPdfEmailDto.setIcon("style/img/fam/email.png");
            ediToPdfEmailDto.setIsEmail(true);

            final Optional<EdiToPdf> ediToPdfOpt = ediToPdfDao.findByFromEmail(fromEmail);
            if (ediToPdfOpt.isPresent()) {
                final EdiToPdf ediToPdf = ediToPdfOpt.get();

                final EdiToPdfDto ediToPdfDto = new EdiToPdfDto();
                ediToPdfDto.setFromEmail(fromEmail);
                ediToPdfDto.setDocxToPdfConverterType(ediToPdf.getDocxToPdfConverterType());
                ediToPdfDto.setEdiType(ediToPdf.getEdiType().getName());
                ediToPdfDto.setConversionId(ediToPdf.getId());
                ediToPdfDto.setText("Id: " + ediToPdf.getId());
                ediToPdfDto.setIcon("style/img/fam/page_white_acrobat.png");
                ediToPdfDto.setIsConversion(true);
                ediToPdfDto.setLeaf(true);
                final List<EdiToPdfDto> ediToPdfDtos = new ArrayList<>();
                ediToPdfDtos.add(ediToPdfDto);

                // An email that has a conversion becomes an opened branch holding that conversion
                // as a leaf.
                ediToPdfEmailDto.setLeaf(false);
                ediToPdfEmailDto.setExpanded(true);
                ediToPdfEmailDto.setChildren(ediToPdfDtos);
            } else {
                // An email without a conversion is a leaf with an empty children list, not a null
                // one.
                ediToPdfEmailDto.setLeaf(true);
                ediToPdfEmailDto.setExpanded(false);
                ediToPdfEmailDto.setChildren(new ArrayList<>());
            }
            ediToPdfEmailDtos.add(ediToPdfEmailDto);
        }

        return ediToPdfEmailDtos;
    }

    /**
     * Checks happen in order: email format, then uniqueness of the email, then template storage
     * and record save. Each rejected check returns a non-performed result instead of throwing.
     */
    @Transactional
    public ManagementDto create(String userId, EdiToPdfDto ediToPdfDto) {
        if (!Validator.isValidEmail(ediToPdfDto.getFromEmail())) {
            return buildManagementFailure("Niepoprawny format adresu email: " + ediToPdfDto.getFromEmail());
        }

        // Enforces one conversion per sender email, which the Optional lookups in read and
        // findByFromEmail rely on.
        final Optional<EdiToPdf> ediToPdfOpt = ediToPdfDao.findByFromEmail(ediToPdfDto.getFromEmail());
        if (ediToPdfOpt.isPresent()) {
            return buildManagementFailure("Dostawca posiada już konwersję.");
        }

        try {
            final DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
            final DocumentClass documentClass = documentClassService.getDocumentClass(ediToPdfDto.getDocumentClassName());

            final MultipartFile template = ediToPdfDto.getTemplate();
            final String fileName = template.getOriginalFilename();

            // The template is archived before the record is built, because the record stores the
            // archived file's path rather than the upload itself.
            final WfDocument document = saveTemplate(userId, template, documentClass, fileName);

            final EdiToPdf ediToPdf = new EdiToPdf();
            ediToPdf.setEmailFrom(ediToPdfDto.getFromEmail());
            ediToPdf.setEdiType(EdiType.getByName(ediToPdfDto.getEdiType()));
            ediToPdf.setTemplatePath(document.getFile().getFullPath());
            ediToPdf.setDocxToPdfConverterType(ediToPdfDto.getDocxToPdfConverterType());
            ediToPdf.setFileName(fileName);

            ediToPdfDao.save(ediToPdf);

            return buildManagementSuccess("Poprawnie dodano konwersję.");
        } catch (IOException exception) {
            return buildManagementFailure(exception.getMessage());
        }
    }

    /**
     * Loads the record by conversionId and replaces every setting, including the email. Each call
     * archives the uploaded template again, so a template must be supplied.
     */
    @Transactional
    public ManagementDto update(String userId, EdiToPdfDto ediToPdfDto) {
        if (!Validator.isValidEmail(ediToPdfDto.getFromEmail())) {
            return buildManagementFailure("Niepoprawny format adresu email: " + ediToPdfDto.getFromEmail());
        }

        try {
            final EdiToPdf ediToPdf = ediToPdfDao.get(ediToPdfDto.getConversionId());

            final DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
            final DocumentClass documentClass = documentClassService.getDocumentClass(ediToPdfDto.getDocumentClassName());

            final MultipartFile template = ediToPdfDto.getTemplate();
            final String fileName = template.getOriginalFilename();

            final WfDocument document = saveTemplate(userId, template, documentClass, fileName);

            ediToPdf.setEmailFrom(ediToPdfDto.getFromEmail());
            ediToPdf.setEdiType(EdiType.getByName(ediToPdfDto.getEdiType()));
            ediToPdf.setTemplatePath(document.getFile().getFullPath());
            ediToPdf.setDocxToPdfConverterType(ediToPdfDto.getDocxToPdfConverterType());
            ediToPdf.setFileName(fileName);

            // The new template path replaces the old one, so download reads the file from the
            // latest upload.
            ediToPdfDao.update(ediToPdf);

            return buildManagementSuccess("Poprawnie zmieniono konwersję.");
        } catch (IOException exception) {
            return buildManagementFailure(exception.getMessage());
        }
    }

    /**
     * Adds the upload to the archive under the given document class. The original file name
     * doubles as the description, the user id is recorded as the user name, and indexes are empty.
     * The file is stored as a new document, not as a new version.
     */
    private WfDocument saveTemplate(String userId, MultipartFile template, DocumentClass documentClass, String fileName) throws IOException {
        final DocumentService documentService = ServiceFactory.getDocumentService();
        final DocumentDefinition documentDefinition = new DocumentDefinition();
        documentDefinition.setDocumentClassId(documentClass.getId());
        documentDefinition.setFileName(fileName);
        documentDefinition.setDescription(fileName);
        documentDefinition.setUserName(userId);
        documentDefinition.setInputStream(template.getInputStream());
        documentDefinition.setIndexes(new HashMap<>());
        documentDefinition.setSaveAsNewVersion(false);

        return documentService.addDocument(documentDefinition);
    }

    /**
     * Deletes only the record, leaving any archived template document untouched. The result is
     * always reported as performed.
     */
    @Transactional
    public ManagementDto remove(Long id) {
        final EdiToPdf ediToPdf = ediToPdfDao.get(id);
        ediToPdfDao.delete(ediToPdf);

        return buildManagementSuccess("Poprawnie usunięto konwersję.");
    }

    /**
     * Failure is carried by actionPerformed being false together with the message. The success
     * flag is set the same way as in buildManagementSuccess.
     */
    private ManagementDto buildManagementFailure(String message) {
        ManagementDto dto = new ManagementDto();
        dto.setActionPerformed(false);
        dto.setSuccess(true);
        dto.setMessage(message);

        return dto;
    }

    private ManagementDto buildManagementSuccess(String message) {
        ManagementDto dto = new ManagementDto();
        dto.setActionPerformed(true);
        dto.setSuccess(true);
        dto.setMessage(message);

        return dto;
    }

    /**
     * Reads the template file from the path stored on the record and returns its bytes with a
     * download name. An IOException from opening or reading the file is passed to the caller.
     */
    @Transactional(readOnly = true)
    public TemplateDownloadDto download(long conversionId) throws IOException {
        final EdiToPdf ediToPdf = ediToPdfDao.get(conversionId);

        final File file = new File(ediToPdf.getTemplatePath());

        // Declared outside the try so the finally block can close it, and closeQuietly accepts the
        // null left when opening the file fails.
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);

            final TemplateDownloadDto dto = new TemplateDownloadDto();
            dto.setBytes(IOUtils.toByteArray(inputStream));
            dto.setFileName(getTemplateFileName(ediToPdf, file));

            return dto;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Prefers the name saved at upload time and falls back to the stored file's own name when that
     * is blank, for example for records saved without a file name.
     */
    private String getTemplateFileName(EdiToPdf ediToPdf, File file) {
        if (StringUtils.isNotBlank(ediToPdf.getFileName())) {
            return ediToPdf.getFileName();
        }
        return file.getName();
    }

    /**
     * Reads the uploaded invoice fully into memory and hands it to the converter with the selected
     * record.
     */
    @Transactional(readOnly = true)
    public byte[] convertInvoice(EdiToPdfConvertInvoiceDto ediToPdfConvertInvoiceDto) {
        final EdiToPdf ediToPdf = ediToPdfDao.get(ediToPdfConvertInvoiceDto.getConversionId());

        try {
            final byte[] fileBytes = IOUtils.toByteArray(ediToPdfConvertInvoiceDto.getInvoice().getInputStream());

            return ediToPdfConverter.convert(fileBytes, ediToPdf);
        } catch (IOException exception) {
            // A read failure yields a zero-length array instead of an exception, so callers must
            // treat empty output as a failed conversion.
            return new byte[0];
        }
    }

    /**
     * One page of the defined conversions, sorted as asked, with the number of all conversions.
     */
    @Transactional(readOnly = true)
    public CountedResult<EdiToPdfEntryDto> getEdiToPdfConverters(Integer start, Integer limit, String sortBy, SortDirection sortDirection) {
        // The stored converter type name is mapped back to its enum for the entry. The EDI type is
        // passed through as stored.
        List<EdiToPdfEntryDto> data = ediToPdfDao.findAll(start, limit, sortBy, sortDirection).stream().map(entity ->
            EdiToPdfEntryDto.builder()
                .id(entity.getId())
                .emailFrom(entity.getEmailFrom())
                .ediType(entity.getEdiType())
                .docxToPdfConverterType(DocxToPdfConverterType.getByName(entity.getDocxToPdfConverterType()))
            .build()).collect(Collectors.toList());
        // The total counts every record with no filter, regardless of start and limit, so the grid
        // can page through all entries.
        long total = ediToPdfDao.countByCriteria(DetachedCriteria.forClass(EdiToPdf.class));
        return new CountedResult<>(total, data);
    }

    /**
     * Exposes the DAO's single-record lookup, which the uniqueness check in create keeps to at
     * most one match per email.
     */
    @Transactional(readOnly = true)
    public Optional<EdiToPdf> findByFromEmail(String fromEmail) {
        return ediToPdfDao.findByFromEmail(fromEmail);
    }
}
