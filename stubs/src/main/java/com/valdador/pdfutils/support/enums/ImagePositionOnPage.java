// Stands in for the server's PDF library: where on its page an inserted image goes.
package com.valdador.pdfutils.support.enums;

public enum ImagePositionOnPage {
	TOP_LEFT, TOP_MIDDLE, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_MIDDLE, BOTTOM_RIGHT
}
