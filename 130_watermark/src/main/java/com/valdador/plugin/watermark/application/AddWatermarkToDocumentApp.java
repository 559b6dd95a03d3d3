/*
 * Stamps a text or barcode watermark onto PDF files attached to the current workflow process and
 * saves each result as a new version of its document. definition registers the parameters; execute
 * reads them through AddWatermarkToDocumentAppParams and picks target documents from one of three
 * sources. It skips files without a pdf extension, resolves the printed text through
 * WatermarkService, builds a WatermarkDto and passes the file stream to WatermarkPDFModifier. New
 * versions are collected in the loop and handed to documentService only after every selected
 * document has been watermarked.
 */
package com.valdador.plugin.watermark.application;

import com.valdador.plugin.watermark.application.params.AddWatermarkToDocumentAppParams;
import com.valdador.plugin.watermark.category.Categories;
import com.valdador.plugin.watermark.configuration.dto.WatermarkBarcodeDto;
import com.valdador.plugin.watermark.configuration.dto.WatermarkDto;
import com.valdador.plugin.watermark.configuration.dto.WatermarkTextDto;
import com.valdador.plugin.watermark.configuration.enums.Alignment;
import com.valdador.plugin.watermark.configuration.enums.Anchor;
import com.valdador.plugin.watermark.configuration.enums.ElementColor;
import com.valdador.plugin.watermark.configuration.enums.Encoding;
import com.valdador.plugin.watermark.configuration.enums.FontType;
import com.valdador.plugin.watermark.configuration.enums.PageSelection;
import com.valdador.plugin.watermark.configuration.enums.RotationMechanism;
import com.valdador.plugin.watermark.configuration.enums.SizeUnit;
import com.valdador.plugin.watermark.configuration.enums.WatermarkBarcodeFormat;
import com.valdador.plugin.watermark.configuration.enums.WatermarkType;
import com.valdador.plugin.watermark.document.dto.NewDocumentVersionDto;
import com.valdador.plugin.watermark.document.service.impl.WatermarkDocumentServiceImpl;
import com.valdador.plugin.watermark.hook.exception.WatermarkException;
import com.valdador.plugin.watermark.hook.exception.message.ErrorMessage;
import com.valdador.plugin.watermark.service.WatermarkPDFModifier;
import com.valdador.plugin.watermark.service.WatermarkService;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Runnable workflow application whose form behaviour comes from the referenced script. The only
 * state it holds is the injected services, so nothing carries over between executions except
 * through those services.
 */
@Application
@ComponentsFormScript("scripts/dpwe/add-watermark-to-document-app-form.js")
public class AddWatermarkToDocumentApp {

    private static final Logger log = LoggerFactory.getLogger(AddWatermarkToDocumentApp.class);

    /**
     * Turns the configured text parameter into the concrete value printed or encoded for each
     * document, given the process and activity ids.
     */
    @Autowired
    private WatermarkService watermarkService;
    /**
     * Does the PDF work, returning a new stream with a text or barcode added, optionally with file
     * security removed.
     */
    @Autowired
    private WatermarkPDFModifier pdfModifier;
    /**
     * Looks up documents attached to the process, optionally filtered by document class, and
     * stores the watermarked streams as new document versions.
     */
    @Autowired
    private WatermarkDocumentServiceImpl documentService;
    /**
     * Source of the original file content, opened by file id.
     */
    @Autowired
    private FileService fileService;

    /**
     * Login activated only when execute runs with no active user context, so that the service
     * calls below have a user to act as.
     */
    private static final String ADMINISTRATOR_LOGIN = "admin";

    /**
     * Each id is the key under which the value reaches Parameters. String defaults are enum
     * constant names, such as PageSelection.EVERY_PAGE.name(), so the later valueOf calls accept
     * them unchanged. Numeric defaults: positionX 5, positionY 10, opacity 1, rotation 0, barcode
     * 40 by 15 in PIXEL units, font size 15. filesSource defaults to DOCUMENTCLASS, one of the
     * three values resolveTargetDocuments accepts.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // @formatter:off
        builder.id("watermark.add-watermark-to-document-app")
                .name("watermark.add-watermark-to-document-app.name")
                .description("watermark.add-watermark-to-document-app.desc")
                .category(Categories.WATERMARK)
                .icon(SilkIconPack.IMAGE_ADD)
                .parameter()
                    .id("watermarkType")
                    .name("watermark.add-watermark-to-document-app.watermark-type.name")
                    .description("watermark.add-watermark-to-document-app.watermark-type.desc")
                    .type(Types.STRING)
                .create()
                .parameter()
                    .id("filesSource")
                    .name("watermark.add-watermark-to-document-app.files-source.name")
                    .description("watermark.add-watermark-to-document-app.files-source.desc")
                    .type(Types.STRING)
                    .defaultValue("DOCUMENTCLASS")
                .create()
                .parameter()
                    .id("fileIds")
                    .name("watermark.add-watermark-to-document-app.file-ids.name")
                    .description("watermark.add-watermark-to-document-app.file-ids.desc")
                    .type(Types.INTEGER_ARRAY)
                    .optional()
                .create()
                .parameter()
                    .id("documentClassDocumentIds")
                    .name("watermark.add-watermark-to-document-app.document-class-document-ids.name")
                    .description("watermark.add-watermark-to-document-app.document-class-document-ids.desc")
                    .type(Types.STRING)
                    .optional()
                .create()
                .parameter()
                    .id("documentIds")
                    .name("watermark.add-watermark-to-document-app.document-ids.name")
                    .description("watermark.add-watermark-to-document-app.document-ids.desc")
                    .type(Types.INTEGER_ARRAY)
                    .optional()
                .create()
                .parameter()
                    .id("documentClass")
                    .name("watermark.add-watermark-to-document-app.document-class.name")
                    .description("watermark.add-watermark-to-document-app.document-class.desc")
                    .type(Types.STRING)
                    .optional()
                .create()
                .parameter()
                    .id("watermarkPageSelection")
                    .name("watermark.add-watermark-to-document-app.watermark-page-selection.name")
                    .description("watermark.add-watermark-to-document-app.watermark-page-selection.desc")
                    .type(Types.STRING)
                    .defaultValue(PageSelection.EVERY_PAGE.name())
                .create()
                .parameter()
                    .id("text")
                    .name("watermark.add-watermark-to-document-app.text.name")
                    .description("watermark.add-watermark-to-document-app.text.desc")
                    .type(Types.STRING)
                .create()
                .parameter()
                    .id("alignment")
                    .name("watermark.add-watermark-to-document-app.alignment.name")
                    .description("watermark.add-watermark-to-document-app.alignment.desc")
                    .type(Types.STRING)
                    .defaultValue(Alignment.TOP_LEFT.name())
                .create()
                .parameter()
                    .id("anchor")
                    .name("watermark.add-watermark-to-document-app.anchor.name")
                    .description("watermark.add-watermark-to-document-app.anchor.desc")
                    .type(Types.STRING)
                    .defaultValue(Anchor.BOTTOM_LEFT.name())
                .create()
                .parameter()
                    .id("positionX")
                    .name("watermark.add-watermark-to-document-app.position-x.name")
                    .description("watermark.add-watermark-to-document-app.position-x.desc")
                    .type(Types.INTEGER)
                    .defaultValue(5)
                .create()
                .parameter()
                    .id("positionY")
                    .name("watermark.add-watermark-to-document-app.position-y.name")
                    .description("watermark.add-watermark-to-document-app.position-y.desc")
                    .type(Types.INTEGER)
                    .defaultValue(10)
                .create()
                .parameter()
                    .id("opacity")
                    .name("watermark.add-watermark-to-document-app.opacity.name")
                    .description("watermark.add-watermark-to-document-app.opacity.desc")
                    .type(Types.FLOAT)
                    .defaultValue(1f)
                .create()
                .parameter()
                    .id("rotation")
                    .name("watermark.add-watermark-to-document-app.rotation.name")
                    .description("watermark.add-watermark-to-document-app.rotation.desc")
                    .type(Types.FLOAT)
                    .defaultValue(0f)
                .create()
                .parameter()
                    .id("removeFileSecurity")
                    .name("watermark.add-watermark-to-document-app.remove-file-security.name")
                    .description("watermark.add-watermark-to-document-app.remove-file-security.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                .create()
                .parameter()
                    .id("format")
                    .name("watermark.add-watermark-to-document-app.format.name")
                    .description("watermark.add-watermark-to-document-app.format.desc")
                    .type(Types.STRING)
                    .defaultValue(WatermarkBarcodeFormat.CODE_128.name())
                    .optional()
                .create()
                .parameter()
                    .id("sizeUnit")
                    .name("watermark.add-watermark-to-document-app.sizeUnit.name")
                    .description("watermark.add-watermark-to-document-app.sizeUnit.desc")
                    .type(Types.STRING)
                    .defaultValue(SizeUnit.PIXEL.name())
                    .optional()
                .create()
                .parameter()
                    .id("barcodeWidth")
                    .name("watermark.add-watermark-to-document-app.barcode-width.name")
                    .description("watermark.add-watermark-to-document-app.barcode-width.desc")
                    .type(Types.INTEGER)
                    .optional()
                    .defaultValue(40)
                .create()
                .parameter()
                    .id("barcodeHeight")
                    .name("watermark.add-watermark-to-document-app.barcode-height.name")
                    .description("watermark.add-watermark-to-document-app.barcode-height.desc")
                    .type(Types.INTEGER)
                    .optional()
                    .defaultValue(15)
                .create()
                .parameter()
                    .id("textUnderBarcode")
                    .name("watermark.add-watermark-to-document-app.text-under-barcode.name")
                    .description("watermark.add-watermark-to-document-app.text-under-barcode.desc")
                    .type(Types.BOOLEAN)
                    .optional()
                    .defaultValue(false)
                .create()
                .parameter()
                    .id("rotationMechanism")
                    .name("watermark.add-watermark-to-document-app.rotation-mechanism.name")
                    .description("watermark.add-watermark-to-document-app.rotation-mechanism.desc")
                    .type(Types.STRING)
                    .optional()
                .create()
                .parameter()
                    .id("fontSize")
                    .name("watermark.add-watermark-to-document-app.font-size.name")
                    .description("watermark.add-watermark-to-document-app.font-size.desc")
                    .type(Types.FLOAT)
                    .optional()
                    .defaultValue(15f)
                .create()
                .parameter()
                    .id("fontType")
                    .name("watermark.add-watermark-to-document-app.font-type.name")
                    .description("watermark.add-watermark-to-document-app.font-type.desc")
                    .type(Types.STRING)
                    .optional()
                    .defaultValue(FontType.HELVETICA.name())
                .create()
                .parameter()
                    .id("fontColor")
                    .name("watermark.add-watermark-to-document-app.font-color.name")
                    .description("watermark.add-watermark-to-document-app.font-color.desc")
                    .type(Types.STRING)
                    .optional()
                    .defaultValue(ElementColor.LIGHT_GRAY.name())
                .create()
                .parameter()
                    .id("encoding")
                    .name("watermark.add-watermark-to-document-app.encoding.name")
                    .description("watermark.add-watermark-to-document-app.encoding.desc")
                    .type(Types.STRING)
                    .optional()
                    .defaultValue(Encoding.CP1250.name())
                .create()
                .parameter()
                    .id("textBackgroundColor")
                    .name("watermark.add-watermark-to-document-app.text-background-color.name")
                    .description("watermark.add-watermark-to-document-app.text-background-color.desc")
                    .type(Types.STRING)
                    .optional()
                .create();
        // @formatter:on
    }

    /**
     * Runs the whole flow: set up the user, resolve the target documents, watermark each PDF and
     * then write all new versions. If any step throws, for example an unresolvable id or a bad
     * enum name, the method stops before addNewDocumentVersions, so no document of that run
     * receives a new version.
     */
    public void execute(ApplicationContext context, Parameters parameters) throws Exception {
        // Keeps an existing user context; only a call with no active user is switched to the
        // administrator login.
        if (!UserContext.isActive()) {
            UserContext.activate(ADMINISTRATOR_LOGIN);
        }
        // Wraps the raw parameters once, so every later step reads the same typed values.
        AddWatermarkToDocumentAppParams appParams = new AddWatermarkToDocumentAppParams(parameters);

        // Either returns the requested documents or throws; an empty list, possible with the
        // DOCUMENTCLASS source, makes the loop and the final save do nothing.
        List<WfDocument> documents = resolveTargetDocuments(appParams, context);
        List<NewDocumentVersionDto> documentVersions = new LinkedList<>();

        // Documents are handled in the order the resolver returns them, which keeps the order of
        // requested ids for the FILEIDS and DOCUMENTIDS sources.
        for (WfDocument document : documents) {
            final WfFile wfFile = document.getFile();
            final String fileName = wfFile.getFileName();

            // The check uses only the file name's extension, not the content. A document named
            // scan.tif is silently passed over rather than reported.
            if (!isDocumentPDFFormat(fileName)) {
                continue;
            }

            // Resolved per document, so the text printed can differ from file to file even though
            // the parameter is the same.
            String textValue = watermarkService.resolveValueToEncode(document, appParams.getText(),
                    context.getProcessId(), context.getActivityId());
            // The original file stream is opened per document and closed by try-with-resources
            // once the watermarked stream has been produced.
            try (InputStream stream = fileService.getFileInputStream(wfFile.getId())) {
                // The returned stream is wrapped together with its document, so
                // addNewDocumentVersions knows which document each stream belongs to.
                try (InputStream modifiedStream = addWatermarkToFile(appParams, fileName, textValue, stream)) {
                    NewDocumentVersionDto documentVersion = NewDocumentVersionDto.builder().document(document)
                            .stream(modifiedStream).build();
                    documentVersions.add(documentVersion);
                }
            }
        }
        // Saving happens in a separate pass after the loop, so documents are written only once all
        // of them have been watermarked.
        addNewDocumentVersions(documentVersions, context);
    }

    /**
     * Chooses how target documents are found from the exact filesSource string; matching is
     * case-sensitive, so "fileids" falls to the default branch and throws. A null filesSource
     * would make the string switch throw NullPointerException before any branch is tried.
     */
    private List<WfDocument> resolveTargetDocuments(AddWatermarkToDocumentAppParams appParams,
            ApplicationContext context) throws WatermarkException {
        switch (appParams.getFilesSource()) {
            case "FILEIDS":
                return getDocumentsByFileIds(appParams.getFileIds(), context);

            // This source takes its document class from documentClassDocumentIds, not from the
            // documentClass parameter used by the DOCUMENTCLASS source.
            case "DOCUMENTIDS":
                return getDocumentsByDocumentIds(appParams.getDocumentClassDocumentIds(), appParams.getDocumentIds(),
                        context);

            case "DOCUMENTCLASS":
                return getDocumentsFromDocumentClass(appParams.getDocumentClass(), context);
            default:
                throw new WatermarkException(ErrorMessage.UNEXPECTED_ERROR,
                        "Parameter filesSource is invalid: " + appParams.getFilesSource());
        }
    }

    /**
     * Maps requested file ids to the process documents that own those files and fails on the first
     * id not attached to the process. Either every id resolves or nothing is returned.
     */
    private List<WfDocument> getDocumentsByFileIds(Long[] fileIds, ApplicationContext context)
            throws WatermarkException {
        // A null or empty array is rejected. An array holding only null elements passes this check
        // but yields an empty result, because nulls are filtered out below.
        if (fileIds == null || fileIds.length == 0) {
            throw new WatermarkException(ErrorMessage.UNEXPECTED_ERROR,
                    "Parameter fileIds must contain at least one identifier when the filesSource paramter is set to FILEIDS.");
        }

        // Removes null elements and duplicates while keeping first-seen order; for example [7, 3,
        // 7, null] becomes {7, 3}, so file 7 is watermarked once.
        LinkedHashSet<Long> requestedFileIds = Arrays.stream(fileIds).filter(Objects::nonNull)
                .collect(Collectors.toCollection(LinkedHashSet::new));

        // Keys every process document by its file id. Collectors.toMap throws
        // IllegalStateException if two documents of the process share a file id.
        List<WfDocument> documentsFromProcess = documentService.getDocumentsFromProcess(context);
        Map<Long, WfDocument> documentsByFileId = documentsFromProcess.stream()
                .collect(Collectors.toMap(document -> document.getFile().getId(), document -> document));

        List<WfDocument> resolvedDocuments = new LinkedList<>();
        // Looks ids up in the map rather than searching the list, so each request costs one hash
        // lookup.
        for (Long fileId : requestedFileIds) {
            WfDocument document = documentsByFileId.get(fileId);
            // An id unknown to the process aborts the whole resolution with that id in the
            // message, instead of skipping it.
            if (null == document) {
                throw new WatermarkException(ErrorMessage.UNEXPECTED_ERROR,
                        "File with id '" + fileId + "' is not attached to the current process.");
            }
            resolvedDocuments.add(document);
        }
        return resolvedDocuments;
    }

    /**
     * Same all-or-nothing resolution as getDocumentsByFileIds, but keyed by document id and
     * limited to documents of the given class in the current process. An id belonging to another
     * class counts as not attached.
     */
    private List<WfDocument> getDocumentsByDocumentIds(String documentClass, final Long[] documentIds,
            ApplicationContext context) throws WatermarkException {
        // The class is checked first, so a missing class is reported even when documentIds is also
        // missing.
        if (StringUtils.isBlank(documentClass)) {
            throw new WatermarkException(ErrorMessage.UNEXPECTED_ERROR,
                    "Parameter documentClassDocumentIds must be provided when the filesSource parameter is set to DOCUMENTIDS.");
        }
        if (documentIds == null || documentIds.length == 0) {
            throw new WatermarkException(ErrorMessage.UNEXPECTED_ERROR,
                    "Parameter documentIds must contain at least one identifier when the filesSource parameter is set to DOCUMENTIDS.");
        }

        // Drops null ids and repeats, keeping first-seen order; for example [12, 12, 5] resolves
        // to documents 12 and 5.
        LinkedHashSet<Long> requestedDocumentIds = Arrays.stream(documentIds).filter(Objects::nonNull)
                .collect(Collectors.toCollection(LinkedHashSet::new));

        // Keyed by document id; Collectors.toMap throws IllegalStateException if the service
        // returns the same document id twice.
        List<WfDocument> documentsFromClass = documentService.getDocumentsFromProcessAndClass(documentClass, context);
        Map<Long, WfDocument> documentsByIdMap = documentsFromClass.stream()
                .collect(Collectors.toMap(WfDocument::getId, document -> document));

        List<WfDocument> resolvedDocuments = new LinkedList<>();
        for (Long documentId : requestedDocumentIds) {
            WfDocument document = documentsByIdMap.get(documentId);
            if (null == document) {
                throw new WatermarkException(ErrorMessage.UNEXPECTED_ERROR, "Document with id '" + documentId
                        + "' with set document class '" + documentClass + "' is not attached to the current process.");
            }
            resolvedDocuments.add(document);
        }
        return resolvedDocuments;
    }

    /**
     * Returns every document the service finds for this class in the process, with no id filter. A
     * non-blank class that matches nothing yields an empty list, not an error.
     */
    private List<WfDocument> getDocumentsFromDocumentClass(String documentClass, ApplicationContext context)
            throws WatermarkException {
        // isBlank also rejects whitespace-only names, so a class made only of spaces never reaches
        // the service.
        if (StringUtils.isBlank(documentClass)) {
            throw new WatermarkException(ErrorMessage.UNEXPECTED_ERROR,
                    "Parameter documentClass must be provided when the filesSource paramter uses document class.");
        }
        return documentService.getDocumentsFromProcessAndClass(documentClass, context);
    }

    /**
     * Builds the configuration for the chosen watermark type and returns the stream produced by
     * pdfModifier; the type parameter decides which of the two DTO builders runs.
     */
    private InputStream addWatermarkToFile(AddWatermarkToDocumentAppParams appParams, String fileName, String textValue,
            InputStream stream) throws WatermarkException {
        // WatermarkType.valueOf throws IllegalArgumentException for a name that is not a constant,
        // and NullPointerException for null, before the default branch is reached.
        switch (WatermarkType.valueOf(appParams.getWatermarkType())) {
            case BARCODE:
                WatermarkDto barcodeConfig = buildWatermarkBarcodeDto(appParams, textValue);
                return pdfModifier.addBarcodeToDocument(stream, barcodeConfig, fileName,
                        appParams.getRemoveFileSecurity());
            case TEXT:
                WatermarkDto textConfig = buildWatermarkTextDto(appParams, textValue);
                return pdfModifier.addTextToDocument(stream, textConfig, fileName, appParams.getRemoveFileSecurity());
            // Reached only for WatermarkType constants other than BARCODE and TEXT.
            default:
                throw new WatermarkException(ErrorMessage.UNEXPECTED_ERROR,
                        "Invalid watermark type '" + appParams.getWatermarkType() + "'");
        }
    }

    /**
     * Fills the shared placement fields plus the barcode block. Every enum value is parsed by
     * exact constant name, so an unknown format or size unit throws IllegalArgumentException. An
     * empty or null rotationMechanism falls back to METHOD_1, while any other text must name a
     * constant. The rotation parameter becomes clockwiseAngle, and textValue is the content the
     * barcode encodes.
     */
    private WatermarkDto buildWatermarkBarcodeDto(AddWatermarkToDocumentAppParams appParams, String textValue) {
        return WatermarkDto.builder().pageSelection(PageSelection.valueOf(appParams.getWatermarkPageSelection()))
                .text(textValue).alignment(Alignment.valueOf(appParams.getAlignment()))
                .anchor(Anchor.valueOf(appParams.getAnchor())).positionX(appParams.getPositionX())
                .positionY(appParams.getPositionY()).opacity(appParams.getOpacity())
                .clockwiseAngle(appParams.getRotation())
                .watermarkBarcode(WatermarkBarcodeDto.builder()
                        .format(WatermarkBarcodeFormat.valueOf(appParams.getFormat()))
                        .codeWidth(appParams.getBarcodeWidth()).codeHeight(appParams.getBarcodeHeight())
                        .sizeUnit(SizeUnit.valueOf(appParams.getSizeUnit()))
                        .textUnderBarcode(appParams.getTextUnderBarcode())
                        .rotationMechanism(StringUtils.isEmpty(appParams.getRotationMechanism()) ? RotationMechanism.METHOD_1 : RotationMechanism.valueOf(appParams.getRotationMechanism()))
                        .build())
                .build();
    }

    /**
     * Fills the same placement fields as the barcode builder plus the text block. Font size,
     * encoding, font type and colour are required enum names. An empty or null textBackgroundColor
     * becomes a null background, while any other value must name an ElementColor constant.
     */
    private WatermarkDto buildWatermarkTextDto(AddWatermarkToDocumentAppParams appParams, String textValue) {
        return WatermarkDto.builder().pageSelection(PageSelection.valueOf(appParams.getWatermarkPageSelection()))
                .text(textValue).alignment(Alignment.valueOf(appParams.getAlignment()))
                .anchor(Anchor.valueOf(appParams.getAnchor())).positionX(appParams.getPositionX())
                .positionY(appParams.getPositionY()).opacity(appParams.getOpacity())
                .clockwiseAngle(appParams.getRotation())
                .watermarkText(WatermarkTextDto.builder().fontSize(appParams.getFontSize())
                        .encoding(Encoding.valueOf(appParams.getEncoding()))
                        .fontType(FontType.valueOf(appParams.getFontType()))
                        .fontColor(ElementColor.valueOf(appParams.getFontColor()))
                        .backgroundColor(StringUtils.isEmpty(appParams.getTextBackgroundColor()) ? null : ElementColor.valueOf(appParams.getTextBackgroundColor())).build())
                .build();
    }

    /**
     * Compares only the text after the last dot, ignoring case. report.PDF passes, while
     * archive.pdf.zip and a name with no dot, whose extension is empty, do not.
     */
    private boolean isDocumentPDFFormat(String fileName) {
        return FilenameUtils.getExtension(fileName).equalsIgnoreCase("pdf");
    }

    /**
     * Saves the collected streams one by one in list order; an exception from one save stops the
     * loop, so later documents get no new version.
     */
    private void addNewDocumentVersions(List<NewDocumentVersionDto> documentVersions, ApplicationContext context)
            throws Exception {
        for (NewDocumentVersionDto documentVersion : documentVersions) {
            log.debug("Adding a new file version to '" + documentVersion.getDocument().getFile().getFileName()
                    + "' document");
            // The stream is passed through unchanged; reading it and storing the version is left
            // to documentService.
            documentService.addDocumentAsNewVersion(documentVersion.getDocument(), documentVersion.getStream(),
                    context);
        }
    }
}
