// Stands in for the server's PDF library: the point of the page (3 x 3 grid) from which a watermark's percentage position is measured.
package com.valdador.pdfutils.support;

public enum ElementAnchor {
	TOP_LEFT, TOP_MIDDLE, TOP_RIGHT, CENTER_LEFT, CENTER_MIDDLE, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_MIDDLE, BOTTOM_RIGHT
}
