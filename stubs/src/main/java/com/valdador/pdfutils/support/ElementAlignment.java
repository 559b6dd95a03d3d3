// Stands in for the server's PDF library: which corner of an element its position names.
package com.valdador.pdfutils.support;

public enum ElementAlignment {
	TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, CENTER
}
