/*
 * Builds POI cell styles for one streaming workbook: a bold white header on a dotted blue-grey
 * fill, centred data cells with optional fixed decimal places, a date-time format, and per-comment
 * fonts. Each public method creates a new style in the workbook held since create, adding a new
 * font or looking up a data format where needed. The returned style therefore belongs to that
 * workbook only.
 */
package com.valdador.plugin.dataviewer.service.export;

import com.valdador.plugin.dataviewer.configuration.format.DoubleFormat;
import com.valdador.plugin.dataviewer.configuration.format.Format;
import com.valdador.plugin.dataviewer.web.dto.CommentDto;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

public class CellStyleFactory {
    private final SXSSFWorkbook workbook;

   private CellStyleFactory(SXSSFWorkbook workbook) {
        this.workbook = workbook;
    }

    public static CellStyleFactory create(SXSSFWorkbook workbook) {
        return new CellStyleFactory(workbook);
    }

    /**
     * The header gets a bold white font on a fine-dotted blue-grey background, centred both ways.
     */
    public CellStyle createHeaderCellStyle() {
        CellStyle style = workbook.createCellStyle();
        style.setFillPattern(FillPatternType.FINE_DOTS);
        style.setFillBackgroundColor(HSSFColor.HSSFColorPredefined.BLUE_GREY.getIndex());
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        Font font = createFontStyle();
        style.setFont(font);
        return style;
    }

    private Font createFontStyle() {
        Font font = workbook.createFont();
        font.setBold(true);
        font.setColor(HSSFColor.HSSFColorPredefined.WHITE.getIndex());
        return font;
    }

    public CellStyle createCellStyle() {
        return createCellStyle(null);
    }

    /**
     * The style is centred both ways, and a format adds a decimal pattern only when
     * getPrecisionFormat yields one.
     */
    public CellStyle createCellStyle(Format format) {
        CellStyle style = workbook.createCellStyle();
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        setDataFormat(style, format);

        return style;
    }

    private void setDataFormat(CellStyle style, @Nullable Format format) {
        if(format == null) {
            return;
        }
        String precisionFormat = getPrecisionFormat(format);
        if(precisionFormat == null) {
            return;
        }
        // getFormat returns the index for the pattern string and registers the pattern in the
        // workbook if it is new.
        DataFormat dataFormat = workbook.createDataFormat();
        style.setDataFormat(dataFormat.getFormat(precisionFormat));
    }

    /**
     * Only a DoubleFormat with a precision of at least 1 gives a pattern, built as "0." followed
     * by that many zeros. For example, precision 3 gives "0.000", while null, 0 or a negative
     * precision gives null and leaves the style's format untouched.
     */
    private String getPrecisionFormat(Format format) {
        if(!(format instanceof DoubleFormat)) {
            return null;
        }
        DoubleFormat doubleFormat = (DoubleFormat) format;
        Integer decimalPrecision = doubleFormat.getDecimalPrecision();

        if(decimalPrecision == null || decimalPrecision < 1) {
            return null;
        }
        return "0." + "0".repeat(decimalPrecision);
    }

    public CellStyle createDateCellStyle() {
        CellStyle style = workbook.createCellStyle();
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        CreationHelper createHelper = workbook.getCreationHelper();
        // The fixed pattern shows the date and the time to the second, whatever the view's formats
        // are.
        style.setDataFormat(createHelper.createDataFormat().getFormat("yyyy-MM-dd HH:mm:ss"));
        return style;
    }

    public CellStyle createCommentStyle(CommentDto comment) {
        // The cast holds because an SXSSF workbook creates XSSF styles; the font cast below rests
        // on the same fact.
        XSSFCellStyle style = (XSSFCellStyle) workbook.createCellStyle();
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        style.setFont(createFontForComment(comment));
        return style;
    }

    private XSSFFont createFontForComment(CommentDto comment){
        XSSFFont font = (XSSFFont)workbook.createFont();
        // Boolean.TRUE.equals treats a null flag as false, so a comment without styling gets a
        // plain new font.
        if (Boolean.TRUE.equals(comment.getBold())) {
            font.setBold(true);
        }
        if (Boolean.TRUE.equals(comment.getItalic())) {
            font.setItalic(true);
        }
        if (Boolean.TRUE.equals(comment.getUnderline())) {
            font.setUnderline(Font.U_SINGLE);
        }
        if (StringUtils.isNotBlank(comment.getColor())) {
            // The colour string is handed to XSSFColor as the raw bytes from getBytes, using the
            // platform default charset.
            font.setColor(new XSSFColor(comment.getColor().getBytes()));
        }
        return font;
    }

}
