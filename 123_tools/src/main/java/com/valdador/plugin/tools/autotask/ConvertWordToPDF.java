/*
 * Converts Word documents attached to the current workflow process into PDF files and stores each
 * result, either as a new document of a target class or as a new version of the source file. The
 * builder call in definition declares the parameters that execute receives through its @Param
 * names. For each document of the source class, execute picks one of two converters and writes the
 * PDF to a temporary file in the working directory. It then passes that file to addDocument and
 * deletes it. Failed conversions are counted, and the run fails only when every document failed.
 */
package com.valdador.plugin.tools.autotask;

import com.talrarex.CUF.util.extension.DocTemplates2Pdf.PrepeareDoc;
import com.valdador.plugin.tools.categories.Categories;
import com.valdador.plugin.tools.docutils.DocUtils;
import com.valdador.plugin.tools.until.CreatorSettings;
import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

import fr.opensagres.poi.xwpf.converter.pdf.PdfConverter;
import fr.opensagres.poi.xwpf.converter.pdf.PdfOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.openxml4j.util.ZipSecureFile;
import org.apache.poi.xwpf.usermodel.XWPFDefaultParagraphStyle;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.joda.time.DateTime;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPrGeneral;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSpacing;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Registered as a workflow application whose form behaviour comes from the referenced script. The
 * injected services are used only by execute and its helpers.
 */
@Application
@ComponentsFormScript("scripts/dynamic-form-pwe/tools.converter-word-pdf.js")
public class ConvertWordToPDF {

    private static final Logger log = LoggerFactory.getLogger(ConvertWordToPDF.class);

    @Autowired
    private DocumentService documentService;

    @Autowired
    private DocumentClassService documetnClassService;

    @Autowired
    private FileService fileService;
    
    @Autowired
    private DocUtils docUtils;
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        //@formatter:off
        builder
                .id("tools.converter-word-pdf")
                .name("application.tools.converter-word-pdf.name")
                .description("application.tools.converter-word-pdf.desc")
                .category(Categories.TOOLS)
                .icon(SilkIconPack.PAGE_WHITE_ACROBAT)
                .parameter()
                    .id("doc-class-name-src")
                    .name("application.tools.converter-word-pdf.param.doc-class-name-src.name")
                    .type(Types.STRING)
                .create()
                .parameter()
                    .id("doc-class-name-to")
                    .name("application.tools.converter-word-pdf.param.doc-class-name-to.name")
                    .type(Types.STRING)
                    .optional()
                .create()
                .parameter()
                    .id("new-version")
                    .name("application.tools.converter-word-pdf.param.new-version.name")
                    .type(Types.BOOLEAN)
                    .defaultValue(Boolean.FALSE)
                .create()
                .parameter()
                    .id("use-alternative-renderer")
                    .name("application.tools.converter-word-pdf.param.use-alternative-renderer.name")
                    .description("application.tools.converter-word-pdf.param.use-alternative-renderer.desc")
                    .type(Types.BOOLEAN)
                    .optional()
                    .defaultValue(Boolean.FALSE)
                .create();

        //@formatter:on
    }

    /**
     * Runs once per application call and processes the documents one at a time, so one bad file
     * does not stop the others. It ends with an exception only in the all-failed case checked at
     * the end.
     */
    public void execute(
            @Param("doc-class-name-src") String docClassNameSrc,
            @Param("new-version") Boolean newVersion,
            @Param("doc-class-name-to") String docClassNameTo,
            @Param("use-alternative-renderer") Boolean useAlternativeRenderer,
            ApplicationContext appContext, UserInfo userInfo) throws Exception {
        // With newVersion true the PDF is checked in against the source file, so the class id is
        // looked up from the source class name. Otherwise the optional target class name is used.
        Long documentClassIdto = documetnClassService
                .getDocumentClass(newVersion ? docClassNameSrc : docClassNameTo).getId();

        // Collects the documents of the source class that belong to the running process. These are
        // the only files converted.
        List<WfDocument> docsFromProces = docUtils.getDocumentsFromProcessAndClass(docClassNameSrc,appContext);
        // Resolved once before the loop, so every stored PDF gets the same user name.
        String userName = getUserName(userInfo);
        // This is a static POI setting, so the lowered inflate-ratio limit applies to every later
        // POI zip read in the same JVM, not just to this run.
        ZipSecureFile.setMinInflateRatio(0.0009);

        // Counts documents that were not converted or stored. It is compared with the list size
        // after the loop.
        long errorFiles = 0;
        for (WfDocument wfDocument : docsFromProces) {
            // Boolean.TRUE.equals treats a null flag as false, which sends the document to the
            // default converter.
            if (Boolean.TRUE.equals(useAlternativeRenderer)) {
                Path tempPdf = Paths.get(getPdfPath());
                try (
                    FileOutputStream fileOutputStream = new FileOutputStream(tempPdf.toFile());
                    InputStream inputStream = ServiceFactory.getFileService().getFileInputStream(wfDocument.getFile().getId())
                ) {
                    // Parses the stored .docx directly from the file service stream. A non-docx
                    // file fails here and is counted as an error by the catch below.
                    XWPFDocument docxDocument = new XWPFDocument(inputStream);
                    XWPFDefaultParagraphStyle pStyle = docxDocument.getStyles().getDefaultParagraphStyle();
                    CTPPrGeneral defaults = getDefaultParagraphStylePr(pStyle);

                    // Top-level paragraphs are adjusted directly. For tables, every paragraph in
                    // every cell of each row is adjusted, but only for tables at the top level of
                    // the body.
                    docxDocument.getBodyElements()
                            .stream()
                            .parallel()
                            .forEach(iBodyElement ->{
                                if(iBodyElement instanceof XWPFParagraph){
                                    fixParagraphSpacing((XWPFParagraph)iBodyElement, defaults);

                                }else if(iBodyElement instanceof XWPFTable){
                                    ((XWPFTable)iBodyElement).getRows().forEach(row ->
                                                row.getTableCells().forEach(cell ->
                                                        cell.getParagraphs().forEach(paragraph -> fixParagraphSpacing(paragraph, defaults))));
                                }
                            });
                    // The PDF is written into the temporary file's output stream with default
                    // converter options.
                    PdfOptions pdfOptions = PdfOptions.create();
                    PdfConverter.getInstance()
                        .convert(docxDocument, fileOutputStream, pdfOptions);

                    // The PDF must be stored before the temporary file is deleted on the next
                    // line, because addDocument reads the file from disk.
                    addDocument(tempPdf.toFile(), wfDocument, userName, appContext.getProcessId(),
                            documentClassIdto, newVersion);
                    Files.delete(tempPdf);
                } catch (Exception e) {
                    errorFiles++;
                }
            } else {
                String pdfPath = getPdfPath();
                // The default converter returns null when it cannot produce a PDF. That case is
                // logged and counted, and nothing is stored.
                File pdf = PrepeareDoc.doc2PdfWithoutOO(wfDocument.getFile(), pdfPath);
                if (pdf == null) {
                    log.error("Cannot convert document: '" + wfDocument.getFile().getFileName() + "' to PDF file.");
                    errorFiles++;
                } else {
                    addDocument(pdf, wfDocument, userName, appContext.getProcessId(), documentClassIdto, newVersion);

                    // A failed delete is only logged. The stored document is not affected.
                    if (!pdf.delete()) {
                        log.error("Error delete temp file: " + pdf.getAbsolutePath());
                    }
                }
            }

        }
        // The run fails only when every document failed. For example, with 3 documents and 2
        // failures it returns normally, and with an empty list it never throws.
        if(!docsFromProces.isEmpty() && errorFiles == docsFromProces.size())
            throw new Docx4JException("No document has been converted to pdf file");
    }

    /**
     * Falls back to the configured admin user name when there is no user or the user name is
     * blank.
     */
    private String getUserName(UserInfo userInfo) {
        if (userInfo != null && StringUtils.isNotBlank(userInfo.getUserName())) {
            return userInfo.getUserName();
        } else {
            return CreatorSettings.getAdminUserName();
        }
    }

    /**
     * Builds a DocumentDefinition from the PDF and the source file's metadata. The file name gets
     * a .pdf extension and the description is copied from the source. It then either checks the
     * PDF in as a new version of the source file id or adds it as a separate document in the given
     * class and process.
     */
    private void addDocument(File newFile, WfDocument sourceDoc, String userName, String processId, Long newClassId,
                             Boolean newVersion) throws Exception {
        InputStream is = new FileInputStream(newFile);
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(newClassId);
        definition.setFileName(newFileName(sourceDoc.getFile().getFileName()));
        definition.setDescription(sourceDoc.getFile().getDescription());
        definition.setUserName(userName);
        definition.setInputStream(is);
        definition.setProcessId(processId);
        if (newVersion) {
            fileService.checkIn(definition, sourceDoc.getFile().getId(), "");
        } else {
            documentService.addDocument(definition);
        }
    }

    /**
     * Replaces only the last dot-separated part. For example, "report.v2.docx" becomes
     * "report.v2.pdf", while a name with no dot such as "README" comes back unchanged.
     */
    private String newFileName(String fileName) {
        String[] words = fileName.split("\\.");
        if (words.length > 1) {
            words[words.length - 1] = "pdf";
        }
        return String.join(".", words);
    }

    /**
     * Builds the temporary file path as the working directory plus "/temp_", the current time in
     * milliseconds and ".pdf".
     */
    private String getPdfPath() {
        String workingDirectory = SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY);
        String millis = Long.toString(DateTime.now().getMillis());
        return workingDirectory + "/temp_" + millis + ".pdf";
    }

    /**
     * Spacing is rewritten only for paragraphs that already have their own spacing element. The
     * values are applied in order: document defaults, then the paragraph's style, then that
     * style's basis style. Each later source overwrites the attributes it sets. For example,
     * default after=200, style after=0 and basis without after give after=0.
     */
    private void fixParagraphSpacing(XWPFParagraph paragraph, CTPPrGeneral defaults) {
        // empty paragraphs get a single space in each run
        if(paragraph.getText().isEmpty()){
            paragraph.getRuns().forEach(run -> run.setText(" "));
        }
        if(defaults.isSetSpacing()
                && paragraph.getCTP().isSetPPr()
                && paragraph.getCTP().getPPr().isSetSpacing()){

            CTSpacing sSpacing = defaults.getSpacing();
            CTSpacing pSpacing = paragraph.getCTP().getPPr().getSpacing();
            setCorrectSpacing(sSpacing, pSpacing);
        }

        if (paragraph.getCTP().isSetPPr() && paragraph.getCTP().getPPr().isSetSpacing()) {
            if (paragraph.getStyleID() != null) {
                XWPFStyle pStyle = paragraph.getDocument().getStyles().getStyle(paragraph.getStyleID());

                if (pStyle.getCTStyle().isSetPPr() && pStyle.getCTStyle().getPPr().isSetSpacing()) {
                    setCorrectSpacing(pStyle.getCTStyle().getPPr().getSpacing(), paragraph.getCTP().getPPr().getSpacing());
                }

                // Only one level of basis style is followed. A basis style's own parent is not
                // consulted.
                if (pStyle.getBasisStyleID() != null) {
                    XWPFStyle baseStyle = paragraph.getDocument().getStyles().getStyle(pStyle.getBasisStyleID());

                    if (baseStyle.getCTStyle().isSetPPr() && baseStyle.getCTStyle().getPPr().isSetSpacing()) {
                        setCorrectSpacing(baseStyle.getCTStyle().getPPr().getSpacing(), paragraph.getCTP().getPPr().getSpacing());
                    }
                }
            }
        }
    }

    /**
     * Copies only the after, before, line and lineRule attributes that are set on the source.
     * Attributes the source does not set keep the paragraph's own values.
     */
    private void setCorrectSpacing(CTSpacing sSpacing, CTSpacing pSpacing){
        if(sSpacing.isSetAfter()){
            pSpacing.setAfter(sSpacing.getAfter());
        }
        if(sSpacing.isSetBefore()){
            pSpacing.setBefore(sSpacing.getBefore());
        }
        if(sSpacing.isSetLine()){
            pSpacing.setLine(sSpacing.getLine());
        }
        if(sSpacing.isSetLineRule()){
            pSpacing.setLineRule(sSpacing.getLineRule());
        }
    }

    // reads the private "ppr" field of the default paragraph style
    private CTPPrGeneral getDefaultParagraphStylePr(XWPFDefaultParagraphStyle style) {
        // Returns null if the field is not found or cannot be read. The error is only logged.
        CTPPrGeneral ctpPrGeneral = null;
        try{
            // This depends on the internal field name "ppr" of POI's default paragraph style
            // class, which is looked up by name at runtime.
            Field field = XWPFDefaultParagraphStyle.class.getDeclaredField("ppr");
            field.setAccessible(true);
            ctpPrGeneral = (CTPPrGeneral) field.get(style);
        }catch (NoSuchFieldException | IllegalAccessException e){
            log.error(e.getMessage());
        }

        return ctpPrGeneral;
    }
}
