/*
 * Pairs one text value with docx4j paragraph (PPr) and run (RPr) properties through plain getters
 * and setters, with no copying or validation.
 */
package com.valdador.plugin.efaktura.editopdf;

import org.docx4j.wml.PPr;
import org.docx4j.wml.RPr;

public class TextFromDocx {
	
	private String textValue;
	/**
	 * Paragraph-level formatting; null until set.
	 */
	private PPr paragraphProperties;
	private RPr runProperties;
	
	public String getTextValue() {
		return textValue;
	}
	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}
	public PPr getParagraphProperties() {
		return paragraphProperties;
	}
	public void setParagraphProperties(PPr paragraphProperties) {
		this.paragraphProperties = paragraphProperties;
	}
	public RPr getRunProperties() {
		return runProperties;
	}
	public void setRunProperties(RPr runProperties) {
		this.runProperties = runProperties;
	}
}
