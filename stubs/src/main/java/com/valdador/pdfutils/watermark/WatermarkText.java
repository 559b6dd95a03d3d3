// Stands in for the server's PDF library: a text stamped on the pages of a PDF.
package com.valdador.pdfutils.watermark;

import com.valdador.pdfutils.support.ElementAlignment;

import java.awt.Color;

public class WatermarkText extends Watermark {

	private final String text;
	private Color color = Color.BLACK;
	private ElementAlignment alignment = ElementAlignment.BOTTOM_LEFT;
	private float size = 12f;
	private float rotation;

	public WatermarkText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public ElementAlignment getAlignment() {
		return alignment;
	}

	public void setAlignment(ElementAlignment alignment) {
		this.alignment = alignment;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/** Name of one of the 14 standard PDF fonts (e.g. "Helvetica-Bold"); null: Helvetica. */
	private String fontType;
	private String encoding;
	private Color backgroundColor;

	public String getFontType() {
		return fontType;
	}

	public void setFontType(String fontType) {
		this.fontType = fontType;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
}
