// Stands in for the PlusOCR plugin's service of the OCR data of processes.
package com.valdador.plusocr.services;

import com.valdador.plusocr.domain.OcrData;

public interface OcrDataService {

    /** The OCR data of the process's document, or null. */
    OcrData get(String processId);

    /** Stores the OCR data under its process. */
    void update(OcrData ocrData);
}
