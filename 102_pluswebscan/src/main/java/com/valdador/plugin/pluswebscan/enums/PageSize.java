/*
 * Lists the ISO A-series page sizes from A6 up to A0, each tied to the matching PDFBox rectangle
 * and read through a Lombok getter.
 */
package com.valdador.plugin.pluswebscan.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

@Getter
@AllArgsConstructor
public enum PageSize {
    A6(PDRectangle.A6),
    A5(PDRectangle.A5),
    A4(PDRectangle.A4),
    A3(PDRectangle.A3),
    A2(PDRectangle.A2),
    A1(PDRectangle.A1),
    A0(PDRectangle.A0);

    private final PDRectangle pdRectangle;
}
