/*
 * Turns a watermark configuration into pdfutils watermark objects, applies them to PDF streams and
 * resolves the text a watermark should show. Text resolution replaces {id} placeholders with the
 * document's index values and rejects unknown ids or a blank result. It then fills keyword
 * patterns with dates, process and activity ids and the current user's details. Configuration
 * enums are converted by constant name, so resolveBarcodeRotationMechanism and
 * resolveWatermarkPageSelection must fill their defaults before the create methods call name() on
 * those values. Barcodes are rendered by ZXing into a PNG in the working directory, and callers
 * must delete that file.
 */
package com.valdador.plugin.watermark.service;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.valdador.pdfutils.PdfUtils;
import com.valdador.pdfutils.support.ElementAlignment;
import com.valdador.pdfutils.support.ElementAnchor;
import com.valdador.pdfutils.support.RotationMechanism;
import com.valdador.pdfutils.support.TemporaryFile;
import com.valdador.pdfutils.support.enums.SizeUnit;
import com.valdador.pdfutils.support.enums.WatermarkPageSelection;
import com.valdador.pdfutils.watermark.WatermarkImage;
import com.valdador.pdfutils.watermark.WatermarkText;
import com.valdador.plugin.watermark.configuration.dto.WatermarkDto;
import com.valdador.plugin.watermark.configuration.enums.ElementColor;
import com.valdador.plugin.watermark.configuration.enums.Encoding;
import com.valdador.plugin.watermark.configuration.enums.FontType;
import com.valdador.plugin.watermark.configuration.enums.Keywords;
import com.valdador.plugin.watermark.configuration.enums.PageSelection;
import com.valdador.plugin.watermark.hook.exception.WatermarkException;
import com.valdador.plugin.watermark.hook.exception.message.ErrorMessage;
import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.archive.IndexInfo;
import com.valdador.pwfl.archive.WfDocument;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.springframework.stereotype.Service;

@Service
public class WatermarkService {

    /**
     * Builds the image watermark around a PNG already on disk. Placement comes from the shared DTO
     * fields, and the DTO text is passed along as the value for text under the barcode.
     */
    public WatermarkImage createWatermarkImage(WatermarkDto watermark, String barcodeImagePath, Boolean removePDFSecurity) {
        WatermarkImage watermarkBarcodeImage = new WatermarkImage(barcodeImagePath);
        watermarkBarcodeImage.setOpacity(watermark.getOpacity());
        watermarkBarcodeImage.setPercentagePositionX(watermark.getPositionX());
        watermarkBarcodeImage.setPercentagePositionY(watermark.getPositionY());
        // valueOf on name() requires the plugin enum and the pdfutils enum to share constant
        // names; a name missing on the pdfutils side throws IllegalArgumentException.
        watermarkBarcodeImage.setAlignment(ElementAlignment.valueOf(watermark.getAlignment().name()));
        watermarkBarcodeImage.setRotationMechanism(RotationMechanism.valueOf(watermark.getWatermarkBarcode().getRotationMechanism().name()));
        // The image gets the configured angle unchanged, whereas createWatermarkText negates it.
        watermarkBarcodeImage.setRotation(watermark.getClockwiseAngle());
        watermarkBarcodeImage.setAnchor(ElementAnchor.valueOf(watermark.getAnchor().name()));
        // A missing size unit falls back to PIXEL.
        watermarkBarcodeImage.setSizeUnit(watermark.getWatermarkBarcode().getSizeUnit() != null ? SizeUnit.valueOf(watermark.getWatermarkBarcode().getSizeUnit().name()) : SizeUnit.PIXEL);
        // The same width and height given to createBarcodeImage are also set as the placed image
        // size.
        watermarkBarcodeImage.setImageWidthPercentage(watermark.getWatermarkBarcode().getCodeWidth());
        watermarkBarcodeImage.setImageHeightPercentage(watermark.getWatermarkBarcode().getCodeHeight());
        watermarkBarcodeImage.setTextUnderBarcode(watermark.getWatermarkBarcode().getTextUnderBarcode());
        watermarkBarcodeImage.setTextUnderBarcodeValue(watermark.getText());
        // Null is treated as keeping PDF security, because checkRemovePDFSecurity maps it to
        // false.
        watermarkBarcodeImage.setRemovePDFSecurity(checkRemovePDFSecurity(removePDFSecurity));
        watermarkBarcodeImage.setWatermarkPageSelection(WatermarkPageSelection.valueOf(watermark.getPageSelection().name()));

        return watermarkBarcodeImage;
    }

    public WatermarkText createWatermarkText(WatermarkDto watermark, Boolean removePDFSecurity) {
        WatermarkText watermarkText = new WatermarkText(watermark.getText());
        watermarkText.setPercentagePositionX(watermark.getPositionX());
        watermarkText.setPercentagePositionY(watermark.getPositionY());
        watermarkText.setAlignment(ElementAlignment.valueOf(watermark.getAlignment().name()));
        watermarkText.setSize(watermark.getWatermarkText().getFontSize());
        watermarkText.setOpacity(watermark.getOpacity());
        // Font color is required: getColorName switches on it, so a null color fails, unlike the
        // optional background color below.
        watermarkText.setColor(getColorName(watermark.getWatermarkText().getFontColor()));
        watermarkText.setFontType(getBaseFontType(watermark.getWatermarkText().getFontType()));
        // A configured clockwise angle of 30 becomes a text rotation of -30, while
        // createWatermarkImage passes 30 unchanged.
        watermarkText.setRotation(-watermark.getClockwiseAngle());
        watermarkText.setEncoding(getEncoding(watermark.getWatermarkText().getEncoding()));
        watermarkText.setAnchor(ElementAnchor.valueOf(watermark.getAnchor().name()));
        // A null background color is passed through as null instead of failing.
        watermarkText.setBackgroundColor(checkElementColor(watermark.getWatermarkText().getBackgroundColor()));
        watermarkText.setRemovePDFSecurity(checkRemovePDFSecurity(removePDFSecurity));
        watermarkText.setWatermarkPageSelection(WatermarkPageSelection.valueOf(watermark.getPageSelection().name()));

        return watermarkText;
    }

    /**
     * Encodes code in the given format into a bit matrix of sizeX by sizeY and writes it as PNG
     * under a random UUID name in the working directory. It returns the absolute path, and
     * deleting the file is left to the caller, as WatermarkPDFModifier does.
     */
    public String createBarcodeImage(BarcodeFormat format, String code, int sizeX, int sizeY) throws WriterException, IOException {
        MultiFormatWriter barcodeWriter = new MultiFormatWriter();
        Map<EncodeHintType, Object> hashMap = new HashMap();
        // Margin hint for the blank border around the symbol; the encoder interprets its unit per
        // format.
        hashMap.put(EncodeHintType.MARGIN, 10);
        BitMatrix barcodeBitMatrix = barcodeWriter.encode(code, format, sizeX, sizeY, hashMap);
        String homePath = SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY);
        Path barcodePath = Paths.get(homePath, UUID.randomUUID() + ".png");
        MatrixToImageWriter.writeToPath(barcodeBitMatrix, "png", barcodePath);

        return barcodePath.toFile().getAbsolutePath();
    }

    public InputStream addBarcode(InputStream stream, WatermarkImage watermark, String fileName) throws Exception {
        // The millisecond stamp separates temporary files for the same fileName, giving names like
        // temp_<millis>_scan.pdf.
        String temporaryFileName = "temp_" + DateTime.now().getMillis() + "_" + fileName;
        TemporaryFile temporaryFile = new TemporaryFile(SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY), temporaryFileName);

        return PdfUtils.addWatermarkAsImage(stream, watermark, temporaryFile);
    }

    public InputStream addText(InputStream stream, WatermarkText watermarkText, String fileName) throws Exception {
        // Same temporary-file naming as addBarcode, in the same working directory.
        String temporaryFileName = "temp_" + DateTime.now().getMillis() + "_" + fileName;
        TemporaryFile temporaryFile = new TemporaryFile(SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY), temporaryFileName);

        return PdfUtils.addWatermarkAsText(stream, watermarkText, temporaryFile);
    }

    /**
     * Order matters: index placeholders are substituted first, so keyword patterns are then also
     * replaced inside index values copied into the text.
     */
    public String resolveValueToEncode(WfDocument document, String text, String processId, String activityId) throws WatermarkException {
        String textWithResolvedDocumentIndices = resolveDocumentIndicesInText(document, text);
        return updateTextWithKeywords(textWithResolvedDocumentIndices, processId, activityId);
    }

    public void resolveBarcodeRotationMechanism(WatermarkDto watermark) {
        // Defaults a missing rotation mechanism to METHOD_1 on the DTO itself, since
        // createWatermarkImage calls name() on it.
        if (Objects.isNull(watermark.getWatermarkBarcode().getRotationMechanism())) {
            watermark.getWatermarkBarcode().setRotationMechanism(com.valdador.plugin.watermark.configuration.enums.RotationMechanism.METHOD_1);
        }
    }

    public void resolveWatermarkPageSelection(WatermarkDto watermark) {
        // Defaults a missing page selection to EVERY_PAGE on the DTO itself, since both create
        // methods call name() on it.
        if (Objects.isNull(watermark.getPageSelection())) {
            watermark.setPageSelection(PageSelection.EVERY_PAGE);
        }
    }

    /**
     * Method searches for documents indices in the watermark text and compares whether there exists the searched index in the document being processed
     *
     * @param document  document retrieving indices from
     * @param text      watermark text from which indices ids are extracted
     */
    private String resolveDocumentIndicesInText(WfDocument document, String text) throws WatermarkException {
        // All extracted ids are checked against the document's indexes before any substitution, so
        // one unknown id rejects the whole text.
        List<IndexInfo> documentIndices = document.getIndexes();
        List<Long> indicesIds = getIndicesIdsFromText(text);
        if (!existIndicesInDocumentClass(documentIndices, indicesIds)) {
            throw new WatermarkException(ErrorMessage.NON_EXISTING_INDICES_ID, "An entered index/indexes id in JSON configuration do not belong to the document class of the opened file");
        }
        String textValue = createWatermarkTextToPut(indicesIds, document, text);
        // The blank check runs after substitution: a text of only {12} whose index value is null
        // becomes empty and is rejected.
        if (StringUtils.isBlank(textValue)) {
            throw new WatermarkException(ErrorMessage.EMPTY_WATERMARK_TEXT, "Watermark text cannot be empty, null or contain only whitespaces");
        }
        return textValue;
    }

    private String updateTextWithKeywords(String text, String processId, String activityId) {
        StringBuilder builder = new StringBuilder(text);
        // Dates come from the server clock at call time; date-and-time also uses hyphens between
        // hours, minutes and seconds, following the pattern yyyy-MM-dd HH-mm-ss.
        replaceAllMatchingStringValues(builder, Keywords.CURRENT_DATE.getKeywordPattern(), LocalDate.now().toString(DateTimeFormat.forPattern("yyyy-MM-dd")));
        replaceAllMatchingStringValues(builder, Keywords.CURRENT_DATE_AND_TIME.getKeywordPattern(), LocalDateTime.now().toString(DateTimeFormat.forPattern("yyyy-MM-dd HH-mm-ss")));
        // A null id and the literal string "null" both become an empty replacement.
        replaceAllMatchingStringValues(builder, Keywords.PROCESS_ID.getKeywordPattern(), processId != null && !processId.equals("null") ? processId : "");
        replaceAllMatchingStringValues(builder, Keywords.ACTIVITY_ID.getKeywordPattern(), activityId != null && !activityId.equals("null") ? activityId : "");
        // Each user keyword fetches the current user again from UserContext.
        replaceAllMatchingStringValues(builder, Keywords.USER_NAME.getKeywordPattern(), UserContext.current().getUser().getUserName());
        replaceAllMatchingStringValues(builder, Keywords.USER_EMAIL.getKeywordPattern(), UserContext.current().getUser().getEmail());
        replaceAllMatchingStringValues(builder, Keywords.USER_FULL_NAME.getKeywordPattern(), UserContext.current().getUser().getFullName());
        replaceAllMatchingStringValues(builder, Keywords.USER_FIRST_NAME.getKeywordPattern(), UserContext.current().getUser().getFirstName());
        replaceAllMatchingStringValues(builder, Keywords.USER_LAST_NAME.getKeywordPattern(), UserContext.current().getUser().getLastName());
        replaceAllMatchingStringValues(builder, Keywords.USER_NUMBER.getKeywordPattern(), UserContext.current().getUser().getNumber());

        return builder.toString();
    }

    /**
     * Replaces every regex match of find with the literal replace. Each new search starts just
     * past the inserted text, so a replacement that itself matches is not scanned again. In "a X b
     * X" with find X and replace yy, the match at 2 gives "a yy b X", the search resumes at 4, and
     * the match at 7 gives "a yy b yy".
     */
    private void replaceAllMatchingStringValues(StringBuilder builder, String find, String replace) {
        Matcher matcher = Pattern.compile(find).matcher(builder);
        // matcher.start() still holds the last match position after the builder changes, and
        // find(int) resets the matcher so it sees the new length.
        for (int startIndex = 0; matcher.find(startIndex); startIndex = matcher.start() + replace.length()) {
            builder.replace(matcher.start(), matcher.end(), replace);
        }
    }

    /**
     * Method compiles regular pattern expression to match watermark text with and then searches for matching indices' ids
     *
     * @param text      watermark text from which indices ids are searched for
     */
    private List<Long> getIndicesIdsFromText(String text) throws WatermarkException {
        try {
            List<String> indicesIds = new ArrayList<>();
            // Only digits inside braces count: "Ref {12}/{7}" yields 12 and 7, while {a1} is left
            // alone. Duplicates are kept in order.
            Pattern pattern = Pattern.compile("\\{([0-9]+)}");
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                indicesIds.add(matcher.group().substring(matcher.group().indexOf('{') + 1, matcher.group().indexOf('}')));
            }

            // The pattern admits only digits, so parseLong fails only on overflow, for example a
            // 20-digit id. That is reported as INCORRECT_INDICES_ID_FORMAT.
            return indicesIds.stream().map(s -> Long.parseLong(s)).collect(Collectors.toList());
        } catch (NumberFormatException nfe) {
            throw new WatermarkException(ErrorMessage.INCORRECT_INDICES_ID_FORMAT, "Incorrect indices ids format", nfe);
        }
    }

    /**
     * Method creates watermark text with extracted value of indices from the document to process
     *
     * @param indicesIds    searched indices ids
     * @param document      document retrieving indices value from
     * @param text          watermark text which values are contained in {}
     */
    private String createWatermarkTextToPut(List<Long> indicesIds, WfDocument document, String text) {
        Map<Long, Object> configIndices = getIndicesIdsAndValues(indicesIds, document);
        String modifiedText = text;
        for (Map.Entry<Long, Object> entry : configIndices.entrySet()) {
            String stringValue = entry.getValue() != null ? entry.getValue().toString() : "";
            // Every occurrence of the placeholder is replaced by the value's toString, and a null
            // value gives an empty string. quoteReplacement keeps $ and backslashes in values
            // literal, so "Ref {12}" with value 345 becomes "Ref 345".
            modifiedText = modifiedText.replaceAll("\\{" + entry.getKey() + "\\}", Matcher.quoteReplacement(stringValue));
        }

        return modifiedText;
    }

    /**
     * Method checks if an entered index in JSON configuration belongs to the right document class
     *
     * @param documentIndices    indices of the document class
     * @param indicesIds    searched indices ids
     */
    private boolean existIndicesInDocumentClass(List<IndexInfo> documentIndices, List<Long> indicesIds) {
        // An empty id list passes; otherwise each id must equal the id of some index of the
        // document.
        return indicesIds.isEmpty() || indicesIds.stream().allMatch(indexId -> documentIndices.stream().anyMatch(indexInfo -> indexInfo.getId().equals(indexId)));
    }

    /**
     * Method extracts indices values from the document
     *
     * @param indicesIds    searched indices ids
     * @param document      document retrieving indices value from
     */
    private Map<Long, Object> getIndicesIdsAndValues(List<Long> indicesIds, WfDocument document) {
        // Repeated ids collapse into one map entry, and replaceAll in createWatermarkTextToPut
        // still covers every occurrence.
        Map<Long, Object> indices = new HashMap<>();
        for (Long index : indicesIds) {
            Object indexValue = document.getIndexValue(index);
            indices.put(index, indexValue);
        }

        return indices;
    }

    private java.awt.Color getColorName(ElementColor color) {
        // Maps each listed constant to the java.awt.Color of the same name; a constant without a
        // case throws RuntimeException.
        switch (color) {
            case WHITE:
                return java.awt.Color.WHITE;
            case LIGHT_GRAY:
                return java.awt.Color.LIGHT_GRAY;
            case GRAY:
                return java.awt.Color.GRAY;
            case DARK_GRAY:
                return java.awt.Color.DARK_GRAY;
            case BLACK:
                return java.awt.Color.BLACK;
            case RED:
                return java.awt.Color.RED;
            case PINK:
                return java.awt.Color.PINK;
            case ORANGE:
                return java.awt.Color.ORANGE;
            case YELLOW:
                return java.awt.Color.YELLOW;
            case GREEN:
                return java.awt.Color.GREEN;
            case MAGENTA:
                return java.awt.Color.MAGENTA;
            case CYAN:
                return java.awt.Color.CYAN;
            case BLUE:
                return java.awt.Color.BLUE;
            default:
                throw new RuntimeException("Wrong a watermark's element color");
        }
    }

    private String getBaseFontType(FontType type) {
        // Returns the names of the fourteen standard PDF base fonts; a constant without a case
        // throws RuntimeException.
        switch (type) {
            case COURIER:
                return "Courier";
            case COURIER_BOLD:
                return "Courier-Bold";
            case COURIER_OBLIQUE:
                return "Courier-Oblique";
            case COURIER_BOLDOBLIQUE:
                return "Courier-BoldOblique";
            case HELVETICA:
                return "Helvetica";
            case HELVETICA_BOLD:
                return "Helvetica-Bold";
            case HELVETICA_OBLIQUE:
                return "Helvetica-Oblique";
            case HELVETICA_BOLDOBLIQUE:
                return "Helvetica-BoldOblique";
            case SYMBOL:
                return "Symbol";
            case TIMES_ROMAN:
                return "Times-Roman";
            case TIMES_BOLD:
                return "Times-Bold";
            case TIMES_ITALIC:
                return "Times-Italic";
            case TIMES_BOLDITALIC:
                return "Times-BoldItalic";
            case ZAPFDINGBATS:
                return "ZapfDingbats";
            default:
                throw new RuntimeException("Wrong a watermark's font type");
        }
    }

    private String getEncoding(Encoding type) {
        // Returns code-page names in the form the PDF library takes, such as Cp1250; a constant
        // without a case throws RuntimeException.
        switch (type) {
            case CP1250:
                return "Cp1250";
            case CP1252:
                return "Cp1252";
            case CP1257:
                return "Cp1257";
            case MACROMAN:
                return "MacRoman";
            default:
                throw new RuntimeException("Wrong a watermark's encoding type");
        }
    }

    private java.awt.Color checkElementColor(ElementColor color) {
        return color == null ? null : getColorName(color);
    }

    private Boolean checkRemovePDFSecurity(Boolean removePDFSecurity) {
        // Null becomes false, so callers may omit the flag.
        return removePDFSecurity == null ? false : removePDFSecurity;
    }
}
