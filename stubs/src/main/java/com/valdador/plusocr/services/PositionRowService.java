// Stands in for the PlusOCR plugin's service of the invoice positions read by OCR.
package com.valdador.plusocr.services;

import com.valdador.plusocr.domain.OcrData;
import com.valdador.plusocr.domain.PositionRow;

import java.util.List;

public interface PositionRowService {

    void save(PositionRow row);

    /** The rows saved for the OCR data, in the order saved. */
    List<PositionRow> getRows(OcrData data);
}
