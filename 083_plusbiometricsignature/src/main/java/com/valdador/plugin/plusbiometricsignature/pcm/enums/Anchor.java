package com.valdador.plugin.plusbiometricsignature.pcm.enums;

/**
 * Anchor point of an image in the PDF file.
 *
 */
public enum Anchor {

	/**
	 * Names must match ElementAnchor constants, because the service converts by name with valueOf.
	 */
	TOP_LEFT, TOP_MIDDLE, TOP_RIGHT, CENTER_LEFT, CENTER_MIDDLE, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_MIDDLE, BOTTOM_RIGHT;

}
