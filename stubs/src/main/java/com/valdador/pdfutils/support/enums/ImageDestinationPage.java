// Stands in for the server's PDF library: the page an inserted image goes on.
package com.valdador.pdfutils.support.enums;

public enum ImageDestinationPage {
	FIRST_PAGE, LAST_PAGE
}
