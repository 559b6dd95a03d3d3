// Stands in for the server's PDF library: the pages a watermark is put on.
package com.valdador.pdfutils.support.enums;

public enum WatermarkPageSelection {
	FIRST_PAGE, LAST_PAGE, EVERY_PAGE
}
