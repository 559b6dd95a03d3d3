package com.valdador.plugin.plusbiometricsignature.pcm.enums;

/**
 * Alignment of an image in the PDF file.
 *
 */
public enum Alignment {

	/**
	 * Names must match ElementAlignment constants, because the service converts by name with
	 * valueOf.
	 */
	TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT;

}
