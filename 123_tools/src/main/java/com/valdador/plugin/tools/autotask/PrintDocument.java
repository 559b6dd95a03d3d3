/*
 * Prints one file attached to the current activity's documents on a named print service. execute
 * first finds the printer and stores it in the `printService` field, which every print method
 * reads, so it must be set before printFile runs. It then resolves the file by one of three source
 * modes, rejects extensions missing from `SupportedFileExtension`, and prints the file. printFile
 * copies the archive content, or a PDF converted from DOCX, into a temporary file. It prints that
 * file through PDFBox, as one scaled image page, or as paginated text, and deletes it afterwards.
 * Any failure is logged and rethrown as `AcceptanceException`.
 */
package com.valdador.plugin.tools.autotask;

import com.talrarex.CUF.util.extension.DocTemplates2Pdf.PrepeareDoc;
import com.valdador.plugin.tools.categories.Categories;
import com.valdador.plugin.tools.exception.PrinterNotFoundException;
import com.valdador.plugin.tools.printdocument.enums.SupportedFileExtension;
import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Application
@ComponentsFormScript("scripts/dynamic-form-pwe/print-document-app-form.js")
public class PrintDocument {

  private static final Logger log = LoggerFactory.getLogger(PrintDocument.class);

  /**
   * Prefix for every label key, e.g. `.name` yields `tools.application.printDocument.name`.
   */
  private static final String ID = "tools.application.printDocument";

  @Autowired
  private FileService fileService;
  @Autowired
  private DocumentFinder documentFinder;
  @Autowired
  private DocumentClassService documentClassService;

  /**
   * Set in each execute call before printing; it is instance state shared by the three print
   * methods.
   */
  private PrintService printService;

  @Define
  public void definition(ApplicationDefinitionBuilder builder) {
    // `fileSource` decides which optional parameters are used. `FILEID` uses `fileId`.
    // `DOCUMENTID` uses `documentId` and `documentClassDocumentId`. `DOCUMENTCLASS` uses
    // `documentClass`.
    builder.id(ID)
        .name(ID.concat(".name"))
        .description(ID.concat(".desc"))
        .category(Categories.TOOLS)
        .icon(DivanteIcon.PRINTER2)

        .parameter()
        .id("printerName")
        .name(ID.concat(".param.printerName.name"))
        .description(ID.concat(".param.printerName.desc"))
        .type(Types.STRING)
        .create()

        .parameter()
        .id("fileSource")
        .name(ID.concat(".param.fileSource.name"))
        .description(ID.concat(".param.fileSource.desc"))
        .type(Types.STRING)
        .create()

        .parameter()
        .id("fileId")
        .name(ID.concat(".param.fileId.name"))
        .description(ID.concat(".param.fileId.desc"))
        .type(Types.INTEGER)
        .optional()
        .create()

        .parameter()
        .id("documentId")
        .name(ID.concat(".param.documentId.name"))
        .description(ID.concat(".param.documentId.desc"))
        .type(Types.INTEGER)
        .optional()
        .create()

        .parameter()
        .id("documentClassDocumentId")
        .name(ID.concat(".param.documentClassDocumentId.name"))
        .description(ID.concat(".param.documentClassDocumentId.desc"))
        .type(Types.STRING)
        .optional()
        .create()

        .parameter()
        .id("documentClass")
        .name(ID.concat(".param.documentClass.name"))
        .description(ID.concat(".param.documentClass.desc"))
        .type(Types.STRING)
        .optional()
        .create();
  }

  public void execute(
      @Param String printerName,
      @Param String fileSource,
      @Param Integer fileId,
      @Param Integer documentId,
      @Param String documentClassDocumentId,
      @Param String documentClass,
      ApplicationContext applicationContext
  ) throws AcceptanceException {
    // Assertion failures, lookup errors and print errors all end up wrapped in
    // `AcceptanceException` after logging.
    try {
      // Spring's `Assert.isTrue` throws `IllegalArgumentException` with this message when the name
      // is blank.
      Assert.isTrue(StringUtils.isNotBlank(printerName), "printerName cannot be empty, null or whitespace only");
      printService = findPrinter(printerName);
      WfFile file = resolveTargetFile(fileSource, fileId, documentId, documentClassDocumentId, documentClass,
          applicationContext);
      // Checked before printFile, so an unsupported type fails before anything is written to disk.
      validateFileType(file.getFileName());
      printFile(file);
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      throw new AcceptanceException(e);
    }
  }

  private WfFile resolveTargetFile(String fileSource,
                                   Integer fileId,
                                   Integer documentId,
                                   String documentClassDocumentId,
                                   String documentClass,
                                   ApplicationContext applicationContext) {
    // Only documents attached to the current process and activity are candidates in every mode.
    List<WfDocument> activityDocuments = documentFinder.getDocumentsFromActivity(
        applicationContext.getProcessId(),
        applicationContext.getActivityId(),
        "documentClass");

    // Matches exact, case-sensitive strings; a value such as `fileid` reaches the default branch
    // and throws.
    return
        switch (fileSource) {
          // The `Integer` arguments are unboxed to `long` here, so a null id throws
          // `NullPointerException` before any search.
          case "FILEID" -> getFileByFileId(activityDocuments, fileId);
          case "DOCUMENTID" ->
              getFileByDocumentId(activityDocuments, documentClassDocumentId, documentId);
          case "DOCUMENTCLASS" -> getFileByDocumentClass(activityDocuments, documentClass);
          default -> throw new IllegalArgumentException(
              "Parameter fileSource is invalid: " + fileSource);
        };
  }

  /**
   * Returns the file of the first document whose file id matches; with no match it throws
   * `NoSuchElementException`.
   */
  private WfFile getFileByFileId(List<WfDocument> activityDocuments, long fileId) {
    return activityDocuments.stream()
        .filter(wfDocument -> wfDocument.getFile().getId() == fileId)
        .findFirst()
        .map(WfDocument::getFile)
        .orElseThrow(() ->
            new NoSuchElementException("No file found in process for fileId: " + fileId));
  }

  private WfFile getFileByDocumentId(List<WfDocument> activityDocuments, String documentClassName,
                                     long documentId) {
    // The class name is first turned into its id, and both the class id and the document id must
    // match.
    long documentClassId = getDocumentClassId(documentClassName);
    return activityDocuments.stream()
        .filter(wfDocument -> wfDocument.getDocumentClassId() == documentClassId &&
            wfDocument.getId() == documentId)
        .findFirst()
        .map(WfDocument::getFile)
        .orElseThrow(() ->
            new NoSuchElementException("No file found in process for documentId: " + documentId
                + " and documentClass: " + documentClassName));
  }

  /**
   * Requires exactly one attached document of the class, because there is no other way to choose
   * between several.
   */
  private WfFile getFileByDocumentClass(List<WfDocument> activityDocuments,
                                        String documentClassName) {
    long documentClassId = getDocumentClassId(documentClassName);
    List<WfDocument> foundDocuments = activityDocuments.stream()
        .filter(wfDocument -> wfDocument.getDocumentClassId() == documentClassId)
        .toList();
    // Zero or two matches both fail, e.g. two documents of the class give the message "...but
    // found 2".
    if (foundDocuments.size() != 1) {
      throw new IllegalStateException(
          "Expected exactly one document of class: " + documentClassName +
              " attached to process, but found " + foundDocuments.size());
    }
    return foundDocuments.get(0).getFile();
  }

  private long getDocumentClassId(String documentClassName) {
    return documentClassService.getDocumentClass(documentClassName).getId();
  }

  private void validateFileType(String fileName) {
    // Upper-casing lets `scan.jpg` match constant `JPG`; valueOf needs an exact constant name.
    String extension = getFileExtension(fileName).toUpperCase();
    try {
      SupportedFileExtension.valueOf(extension);
    } catch (IllegalArgumentException e) {
      throw new IllegalArgumentException("Unsupported file format: " + extension);
    }
  }

  private PrintService findPrinter(String printerName) {
    // Looks up services able to take an auto-detected input stream and returns the first whose
    // name equals `printerName` ignoring case.
    return Arrays.stream(
            PrintServiceLookup.lookupPrintServices(DocFlavor.INPUT_STREAM.AUTOSENSE, null))
        .filter(printService -> printService.getName().equalsIgnoreCase(printerName))
        .findFirst()
        .orElseThrow(() -> new PrinterNotFoundException("Printer not found with name: " + printerName));
  }

  /**
   * tempFile is tracked across branches so the finally block deletes the temporary copy or
   * converted PDF even when printing throws.
   */
  private void printFile(WfFile file) throws IOException, PrinterException {
    Path tempFile = null;
    try {
      switch (SupportedFileExtension.valueOf(
          getFileExtension(file.getFileName()).toUpperCase())) {
        case DOCX -> {
          var pdf = convertWordToPdf(file);
          tempFile = pdf.toPath();
          printPdf(tempFile, file.getFileName());
        }
        case PDF -> {
          tempFile = writeArchiveFileToTemp(file);
          printPdf(tempFile, file.getFileName());
        }
        case PNG, JPG, JPEG -> {
          tempFile = writeArchiveFileToTemp(file);
          printImage(tempFile, file.getFileName());
        }
        case TXT -> {
          tempFile = writeArchiveFileToTemp(file);
          printText(tempFile, file.getFileName());
        }
        // Constants without a branch print nothing and create no temporary file.
        default -> {
        }
      }
    } finally {
      if (tempFile != null) {
        Files.deleteIfExists(tempFile);
      }
    }
  }

  private void printPdf(Path pdfPath, String jobName) throws IOException, PrinterException {
    // The PDF is closed by try-with-resources after `print` returns; `PDFPageable` supplies its
    // pages to the job.
    try (PDDocument document = Loader.loadPDF(pdfPath.toFile())) {
      PrinterJob job = PrinterJob.getPrinterJob();
      job.setPrintService(printService);
      job.setJobName(jobName);
      job.setPageable(new PDFPageable(document));
      job.print();
    }
  }

  private void printImage(Path imagePath, String jobName) throws IOException, PrinterException {
    BufferedImage image = ImageIO.read(imagePath.toFile());
    // `ImageIO.read` returns null when no reader handles the format, which is turned into an
    // `IOException` here.
    if (image == null) {
      throw new IOException("Could not read image file: " + imagePath);
    }

    Printable printable = (graphics, pageFormat, pageIndex) -> {
      // An image is always printed as a single page.
      if (pageIndex > 0) {
        return Printable.NO_SUCH_PAGE;
      }

      Graphics2D graphics2D = (Graphics2D) graphics;
      // Moves the origin to the printable area so drawing at 0,0 stays inside the margins.
      graphics2D.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

      double imageWidth = image.getWidth();
      double imageHeight = image.getHeight();
      double imageableWidth = pageFormat.getImageableWidth();
      double imageableHeight = pageFormat.getImageableHeight();
      // Fits the whole image while keeping its aspect ratio, and can enlarge small images. A
      // 2000x1000 image on a 468x648 area scales by min(0.234, 0.648) = 0.234 and draws at
      // 468x234.
      double scale = Math.min(imageableWidth / imageWidth, imageableHeight / imageHeight);

      int roundedWidth = (int) Math.round(imageWidth * scale);
      int roundedHeight = (int) Math.round(imageHeight * scale);
      graphics2D.drawImage(image, 0, 0, roundedWidth, roundedHeight, null);
      return Printable.PAGE_EXISTS;
    };

    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintService(printService);
    job.setJobName(jobName);
    job.setPrintable(printable);
    job.print();
  }

  private void printText(Path textPath, String jobName) throws IOException, PrinterException {
    // All lines are read as UTF-8 before the job starts, and the lambda below pages through this
    // list.
    List<String> lines = Files.readAllLines(textPath, StandardCharsets.UTF_8);

    Printable printable = (graphics, pageFormat, pageIndex) -> {
      Graphics2D graphics2D = (Graphics2D) graphics;
      FontMetrics fontMetrics = graphics2D.getFontMetrics();
      int lineHeight = fontMetrics.getHeight();
      int linesPerPage = Math.max(1, (int) (pageFormat.getImageableHeight() / lineHeight));
      int start = pageIndex * linesPerPage;

      // Returning NO_SUCH_PAGE ends the job; an empty file produces no pages at all.
      if (start >= lines.size()) {
        return Printable.NO_SUCH_PAGE;
      }

      graphics2D.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
      // `drawString` takes a baseline, so the first line sits one ascent below the top and each
      // next line one line height lower.
      int ascent = fontMetrics.getAscent();

      for (int i = start; i < Math.min(start + linesPerPage, lines.size()); i++) {
        // Lines are drawn as they are, without wrapping.
        graphics2D.drawString(lines.get(i), 0, ascent);
        ascent += lineHeight;
      }
      return Printable.PAGE_EXISTS;
    };

    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintService(printService);
    job.setJobName(jobName);
    job.setPrintable(printable);
    job.print();
  }

  private Path writeArchiveFileToTemp(WfFile file) throws IOException {
    String workingDirectory = SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY);
    // Keeps the original extension in the temp name and creates the file in the configured working
    // directory.
    Path tempFile = Files.createTempFile(Path.of(workingDirectory), "print_",
        "." + getFileExtension(file.getFileName()));
    try (InputStream is = fileService.getFileInputStream(file.getId())) {
      // `REPLACE_EXISTING` is needed because createTempFile has already created the empty target
      // file.
      Files.copy(is, tempFile, StandardCopyOption.REPLACE_EXISTING);
    }
    return tempFile;
  }

  private File convertWordToPdf(WfFile file) throws IOException {
    String workingDirectory = SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY);
    String baseName = FilenameUtils.removeExtension(file.getFileName());
    // The name uses the base name plus the current millis, e.g. `print_report_<millis>.pdf`, to
    // separate repeated prints of the same file.
    String pdfPath = workingDirectory + File.separator + "print_" + baseName + "_" +
        System.currentTimeMillis() + ".pdf";
    File pdf = PrepeareDoc.doc2PdfWithoutOO(file, pdfPath);
    // A null conversion result becomes an `IllegalArgumentException` with this message.
    Assert.notNull(pdf, "Cannot convert Word document to PDF");
    return pdf;
  }

  private String getFileExtension(String fileName) {
    // Returns the text after the last dot, e.g. `pdf` for `report.final.pdf`.
    return FilenameUtils.getExtension(fileName);
  }
}
