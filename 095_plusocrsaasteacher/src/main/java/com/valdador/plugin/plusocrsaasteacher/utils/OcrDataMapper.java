package com.valdador.plugin.plusocrsaasteacher.utils;

import com.valdador.plusocr.domain.OcrData;
import com.valdador.plusocr.invoicedata.OcrResult;

/**
 * Copies the document data read by skanuj.to onto the stored OCR data of the process.
 * 
 */
public class OcrDataMapper {

    private OcrDataMapper() {
    }

    public static void map(OcrResult data, OcrData ocrData) {
        ocrData.setType(data.getType());
        ocrData.setInvoiceNumber(data.getInvoiceNumber() != null ? data.getInvoiceNumber() : "");
        ocrData.setSellerNip(data.getSellerNip() != null ? data.getSellerNip() : "");
        ocrData.setNetto(data.getNetto() != null ? data.getNetto().toString() : "");
        ocrData.setBrutto(data.getBrutto() != null ? data.getBrutto().toString() : "");
    }
}
