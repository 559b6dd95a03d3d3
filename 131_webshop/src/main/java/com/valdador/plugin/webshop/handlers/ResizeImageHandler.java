/*
 * Reacts to a document event by adding two resized copies of the event's image as new documents.
 * handleEvent reads the productId, imageOrder and imageSize indices from the event's document,
 * returns early if any is missing, and loads the stored file from its full path. resizeImage fits
 * the picture inside a bounding box via getScaledDimension and re-encodes it as JPEG in memory.
 * Both copies share one DocumentDefinition with the source's document class and filename, the
 * acting user's name, the product id and order, and a size tag: MEDIUM for 800x600, SMALL for
 * 400x300.
 */
package com.valdador.plugin.webshop.handlers;

import com.talrarex.enhydra.shark.transaction.WfActivityTransaction;
import com.talrarex.util.IndexData;
import com.talrarex.util.documents.DocumentEvent;
import com.talrarex.util.documents.handlers.DocumentEventHandler;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.util.ServiceFactory;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import org.springframework.beans.factory.annotation.Autowired;

public class ResizeImageHandler implements DocumentEventHandler {

    /**
     * Every copy is encoded as JPEG whatever the source format, while the source filename is kept.
     */
    private static final String OUTPUT_IMAGE_FORMAT = "jpg";
    /**
     * Name recorded on the new documents when UserContext.isActive() is false.
     */
    private static final String DEFAULT_ADMINISTRATOR_USERNAME = "admin";

    @Autowired
    private final DocumentService documentService;

    public ResizeImageHandler(String processId) {
        this.documentService = ServiceFactory.getDocumentService();
    }

    /**
     * Reads the whole input, scales the image to fit inside width by height with its aspect ratio
     * kept, and returns a new in-memory stream of the JPEG bytes; the caller still owns and closes
     * the input stream.
     */
    private InputStream resizeImage(InputStream uploadedInputStream, int width, int height) throws IOException {
        BufferedImage image = ImageIO.read(uploadedInputStream);
        Dimension boundary = getScaledDimension(image.getWidth(), image.getHeight(), width, height);
        Image originalImage = image.getScaledInstance(boundary.width, boundary.height, Image.SCALE_DEFAULT);
        // Type 0 is TYPE_CUSTOM, which the BufferedImage constructor rejects, so such images are
        // redrawn into an ARGB buffer instead.
        int type = image.getType() == 0 ? BufferedImage.TYPE_INT_ARGB : image.getType();

        BufferedImage resizedImage = new BufferedImage(boundary.width, boundary.height, type);
        resizedImage.getGraphics().drawImage(originalImage, 0, 0, boundary.width, boundary.height, null);

        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            ImageIO.write(resizedImage, OUTPUT_IMAGE_FORMAT, byteArrayOutputStream);
            // toByteArray copies the buffer, so the returned stream stays readable after the
            // output stream is closed.
            return new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        }
    }

    @Override
    public void handleEvent(WfActivityTransaction transaction, DocumentEvent documentEvent) throws Exception {
        List<IndexData> indexList =
                documentEvent.getDocument().getAlIndecies();
        Optional<Long> productIdIdx = getIndexId(indexList, ImageIndex.PRODUCTID.getIndexName());
        Optional<Long> orderIdx = getIndexId(indexList, ImageIndex.ORDER.getIndexName());
        Optional<Long> sizeIdx = getIndexId(indexList, ImageIndex.SIZE.getIndexName());

        Optional<String> productId = getIndexValue(indexList, ImageIndex.PRODUCTID.getIndexName());
        Optional<String> imageOrder = getIndexValue(indexList, ImageIndex.ORDER.getIndexName());

        // Any missing index ends the handler silently with no copies; for imageSize only the index
        // id is needed, its value is never read.
        if (!productIdIdx.isPresent() || !orderIdx.isPresent() || !sizeIdx.isPresent() || !productId.isPresent() ||
                !imageOrder.isPresent()) {
            return;
        }

        Long fileId = documentEvent.getDocument().getLFileId();
        WfFile file = documentService.getDocument(fileId).getFile();
        String filename = file.getFileName();
        Path path = Paths.get(file.getFullPath());
        Long documentClassId = file.getDocumentClass().getId();
        String username =
                UserContext.isActive() ? UserContext.current().getUser().getUserName() : DEFAULT_ADMINISTRATOR_USERNAME;

        // Keyed by index id; this one map serves both copies, and the second put on the size id
        // replaces MEDIUM with SMALL.
        Map<Long, Object> indices = new HashMap<>();
        indices.put(productIdIdx.get(), productId.get());
        indices.put(orderIdx.get(), imageOrder.get());

        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(documentClassId);
        definition.setFileName(filename);
        definition.setUserName(username);

        try (InputStream inputStream = Files.newInputStream(path)) {
            definition.setInputStream(resizeImage(inputStream, 800, 600));
            indices.put(sizeIdx.get(), ImageSize.MEDIUM.name());
            definition.setIndexes(indices);
            documentService.addDocument(definition);
        }
        // The file is opened again because decoding the first copy consumed the previous stream.
        try (InputStream inputStream = Files.newInputStream(path)) {
            definition.setInputStream(resizeImage(inputStream, 400, 300));
            indices.put(sizeIdx.get(), ImageSize.SMALL.name());
            definition.setIndexes(indices);
            documentService.addDocument(definition);
        }
    }

    /**
     * Matches the name ignoring case and takes the first hit, so with duplicate names the earliest
     * entry in the list wins.
     */
    private Optional<Long> getIndexId(List<IndexData> indexList, String indexName) {
        return indexList.stream()
                .filter(indexData -> indexData.getName().equalsIgnoreCase(indexName))
                .findFirst()
                .map(IndexData::getId);
    }

    private Optional<String> getIndexValue(List<IndexData> indexList, String indexName) {
        return indexList.stream()
                .filter(indexData -> indexData.getName().equalsIgnoreCase(indexName))
                .findFirst()
                .map(IndexData::getValue);
    }

    /**
     * Takes the smaller of the two scale factors so both sides fit; e.g. 1600x900 into 800x600
     * gives ratios 0.5 and 0.667, so 800x450. Smaller images are enlarged: 400x300 into 800x600
     * gives ratio 2, so 800x600. The int casts truncate.
     */
    private Dimension getScaledDimension(int imageWidth, int imageHeight, int boundaryWidth, int boundaryHeight) {
        double widthRatio = boundaryWidth / (double) imageWidth;
        double heightRatio = boundaryHeight / (double) imageHeight;
        double ratio = Math.min(widthRatio, heightRatio);
        return new Dimension((int) (imageWidth * ratio), (int) (imageHeight * ratio));
    }

}
