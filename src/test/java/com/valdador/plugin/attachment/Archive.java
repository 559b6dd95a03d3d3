package com.valdador.plugin.attachment;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;

/**
 * Archive content the attachment tests work on: a document class, PDF files, a process.
 */
final class Archive {

    private Archive() {
    }

    /** A document class of the name with a text index "number". */
    static DocumentClass documentClass(String name) {
        return documentClass(name, "number");
    }

    /** A document class of the name with a text index of the given name. */
    static DocumentClass documentClass(String name, String indexName) {
        DocumentClassService classes = ServiceFactory.lookup(DocumentClassService.class);
        DocumentClass documentClass = classes.getDocumentClass(name);
        if (documentClass == null) {
            documentClass = new DocumentClass();
            documentClass.setName(name);
            documentClass.addIndex(new DocumentClassIndex(null, indexName, IndexType.STRING));
            classes.createDocumentClass(documentClass);
        }
        return documentClass;
    }

    static long indexId(DocumentClass documentClass) {
        return documentClass.getIndexes().iterator().next().getId();
    }

    /** Archives the content as a file of the class (attached to the process/activity when given); returns the file id. */
    static long file(DocumentClass documentClass, String name, byte[] content, String number, String processId, String activityId) {
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(documentClass.getId());
        definition.setFileName(name);
        definition.setUserName("admin");
        definition.setInputStream(new ByteArrayInputStream(content));
        definition.setIndexes(new HashMap<>(Map.of(indexId(documentClass), number)));
        definition.setProcessId(processId);
        definition.setActivityId(activityId);
        return ServiceFactory.getDocumentService().addDocument(definition).getFile().getId();
    }

    /** A started process with the variables; its id and its open activity's id. */
    static CreateProcessResult process(Map<String, Object> variables) {
        HostStore.get().define(new ProcessDefinition("att", "att_proc", "Attachments").addActivity("check", "Check", "admin"));
        return ServiceFactory.getProcessService().createProcessWithResult(
                new ProcessBuilderDefinition("att_proc", "admin", null, "att", new HashMap<>(variables)));
    }

    /** A PDF of the given number of pages, each with a square image of random pixels of the given size (0: none). */
    static byte[] pdf(int pages, int imageSize) throws IOException {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage();
                document.addPage(page);
                if (imageSize > 0) {
                    try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                        content.drawImage(LosslessFactory.createFromImage(document, noise(imageSize)), 50, 50, 400, 400);
                    }
                }
            }
            document.save(out);
            return out.toByteArray();
        }
    }

    static BufferedImage noise(int size) {
        Random random = new Random(size);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, random.nextInt(0xFFFFFF));
            }
        }
        return image;
    }

    static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().setColor(Color.RED);
        image.getGraphics().fillRect(0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The newest version of the file's content, as a PDF. */
    static PDDocument newest(long fileId) throws IOException {
        FileService files = ServiceFactory.lookup(FileService.class);
        long newest = files.getVersionForFile(fileId).getNewestFile().getId();
        try (InputStream in = files.getFileInputStream(newest)) {
            return Loader.loadPDF(in.readAllBytes());
        }
    }
}
