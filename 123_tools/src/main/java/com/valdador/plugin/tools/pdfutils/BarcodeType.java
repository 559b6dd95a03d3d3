/*
 * Names thirteen barcode formats as constants; the enum carries no data or behavior.
 */
package com.valdador.plugin.tools.pdfutils;

public enum BarcodeType {
    AZTEC,
    CODABAR,
    CODE_39,
    CODE_93,
    CODE_128,
    DATA_MATRIX,
    EAN_8,
    EAN_13,
    ITF,
    PDF_417,
    QR_CODE,
    UPC_A,
    UPC_E
}
