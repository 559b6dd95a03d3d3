/*
 * Tests the document tools that change or output files: Word-to-PDF conversion, barcode stamping,
 * PDF form flattening and printing. Each test creates a document class and a process, adds a
 * document bound to that process, and runs the tool with "@process" so it works on that process's
 * documents. Results that the tools save as new versions are read through content(), which follows
 * the version chain to the newest file. pdf() builds small PDFs in memory with PDFBox, and
 * DualsAndHooksTest reuses it.
 */
package com.valdador.plugin.tools;

import static com.valdador.plugin.tools.ToolsFixtures.document;
import static com.valdador.plugin.tools.ToolsFixtures.documentClass;
import static com.valdador.plugin.tools.ToolsFixtures.process;
import static com.valdador.plugin.tools.ToolsFixtures.run;
import static com.valdador.plugin.tools.ToolsFixtures.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.printer.StandInPrintService;
import com.valdador.pwfl.standin.printer.StandInPrintServiceLookup;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;

class DocumentToolsTest {

    /**
     * Builds a one-page blank PDF. When withField is true, it also adds an AcroForm with a single
     * text field named "amount", which gives the flattening test something to remove.
     */
    static byte[] pdf(boolean withField) throws Exception {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage();
            document.addPage(page);
            if (withField) {
                PDAcroForm form = new PDAcroForm(document);
                // The form only reaches the saved bytes once it is attached to the document
                // catalog.
                document.getDocumentCatalog().setAcroForm(form);
                PDTextField field = new PDTextField(form);
                field.setPartialName("amount");
                form.getFields().add(field);
            }
            // The document is saved before the try block closes it and its buffer.
            document.save(out);
            return out.toByteArray();
        }
    }

    /** The content of the document's newest version. */
    static byte[] content(WfDocument document) throws Exception {
        // Starts from the document's own file id and asks for the newest file in its version
        // chain. Tools that stamp a document save a new version, so the document's original file
        // would still show the old content.
        long newest = ServiceFactory.getFileService().getVersionForFile(document.getFile().getId()).getNewestFile().getId();
        try (InputStream in = ServiceFactory.getFileService().getFileInputStream(newest)) {
            return in.readAllBytes();
        }
    }

    @Test
    void wordDocumentsAreConvertedToPdf() throws Exception {
        DocumentClass letters = documentClass("Letters");
        DocumentClass pdfs = documentClass("Letter PDFs");
        String processId = process(Map.of());
        ByteArrayOutputStream docx = new ByteArrayOutputStream();
        try (XWPFDocument word = new XWPFDocument()) {
            // Styles are created before any content is added to the new Word document.
            word.createStyles();
            word.createParagraph().createRun().setText("Dear customer");
            // The section sets an explicit page width and height, in WordprocessingML units, for
            // the converter to lay out the page.
            CTSectPr section = word.getDocument().getBody().addNewSectPr();
            section.addNewPgSz().setW(BigInteger.valueOf(11906));
            section.getPgSz().setH(BigInteger.valueOf(16838));
            word.write(docx);
        }
        document(letters, "letter.docx", docx.toByteArray(), processId);

        // The converter reads documents of the source class in the process and adds its output
        // under the target class.
        run("tools.converter-word-pdf", values("@process", processId, "doc-class-name-src", letters.getName(),
                "doc-class-name-to", pdfs.getName()));

        // The converted document is found by its class id among the process's documents, and
        // exactly one is expected.
        List<WfDocument> converted = FinderFactory.getDocumentFinder().getDocumentsFromProcess(processId).stream()
                .filter(document -> document.getDocumentClassId().equals(pdfs.getId())).toList();
        assertEquals(1, converted.size());
        try (PDDocument pdf = Loader.loadPDF(content(converted.get(0)))) {
            assertTrue(new PDFTextStripper().getText(pdf).contains("Dear customer"));
        }
    }

    @Test
    void barcodeAndItsTextAreStampedAsANewVersion() throws Exception {
        DocumentClass invoices = documentClass("Barcoded invoices");
        String processId = process(Map.of());
        WfDocument invoice = document(invoices, "invoice.pdf", pdf(false), processId);

        // The barcode encodes "INV-2031-7" in CODE_128 and is applied to documents of the class in
        // the process.
        run("tools.barcode-pdf-app", values("@process", processId, "format", "CODE_128", "code", "INV-2031-7",
                "docClassName", invoices.getName()));

        try (PDDocument stamped = Loader.loadPDF(content(invoice))) {
            // An XObject on the first page shows that an image was placed there. The text search
            // below shows that the code was also written as text.
            assertTrue(stamped.getPage(0).getResources().getXObjectNames().iterator().hasNext());
            assertTrue(new PDFTextStripper().getText(stamped).contains("INV-2031-7"));
        }
    }

    @Test
    void pdfFormsAreFlattened() throws Exception {
        DocumentClass forms = documentClass("Forms");
        String processId = process(Map.of());
        WfDocument form = document(forms, "form.pdf", pdf(true), processId);

        // "ALL" selects every document of the class in the process for flattening.
        run("tools.application.disablePdfEditability", values("@process", processId, "docClassName", forms.getName(),
                "selectionMode", "ALL"));

        try (PDDocument flattened = Loader.loadPDF(content(form))) {
            PDAcroForm acroForm = flattened.getDocumentCatalog().getAcroForm();
            // After flattening, the form is either gone or has no fields left.
            assertTrue(acroForm == null || acroForm.getFields().isEmpty());
        }
    }

    @Test
    void unknownSelectionModeIsRefused() throws Exception {
        DocumentClass forms = documentClass("Forms");
        String processId = process(Map.of());

        // "SOME" is not a mode the tool accepts, so the run fails with an
        // IllegalArgumentException.
        InvocationResult result = StandIn.run("tools.application.disablePdfEditability", values("@process", processId,
                "docClassName", forms.getName(), "selectionMode", "SOME"));

        assertInstanceOf(IllegalArgumentException.class, result.getError());
    }

    @Test
    void documentOfTheClassIsPrinted() throws Exception {
        // The test printer is added to the comma-separated property only when it is not already
        // there, so repeated runs do not register it twice.
        String printers = System.getProperty(StandInPrintServiceLookup.PRINTERS_PROPERTY, "");
        if (!printers.contains("Tools office printer")) {
            System.setProperty(StandInPrintServiceLookup.PRINTERS_PROPERTY, printers + ",Tools office printer");
        }
        DocumentClass orders = documentClass("Printed orders");
        String processId = process(Map.of());
        document(orders, "order.pdf", pdf(false), processId);

        // The printer name differs in case from the registered "Tools office printer", and the job
        // still reaches that printer.
        run("tools.application.printDocument", values("@process", processId, "printerName", "tools office PRINTER",
                "fileSource", "DOCUMENTCLASS", "documentClass", orders.getName()));

        // Comparing the whole job list means this printer must have received only this single job.
        assertEquals(List.of(new StandInPrintService.PrintedJob("order.pdf", 1)),
                StandInPrintServiceLookup.printer("Tools office printer").getPrintedJobs());
    }

    @Test
    void printingOnAnUnknownPrinterFails() throws Exception {
        DocumentClass notes = documentClass("Notes");
        String processId = process(Map.of());
        document(notes, "note.txt", "note".getBytes(), processId);

        InvocationResult result = StandIn.run("tools.application.printDocument", values("@process", processId,
                "printerName", "No such printer", "fileSource", "DOCUMENTCLASS", "documentClass", notes.getName()));

        // The printer message is carried by the cause of the returned error, not by the error
        // itself.
        assertEquals("Printer not found with name: No such printer", result.getError().getCause().getMessage());
    }
}
