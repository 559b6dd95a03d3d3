// Stands in for the server's PDF library: unit of an image watermark's width and height (page units, or percent of the page).
package com.valdador.pdfutils.support.enums;

public enum SizeUnit {
	PIXEL, PERCENTAGE
}
