/*
 * Describes one run of paragraph content: bold and underline flags, a TextValue and a byte array,
 * all false or null until set. The byte array is stored and returned without copying, so changes
 * through it show here.
 */
package com.valdador.plugin.pwe.documentation;

public class ParagraphContent {
	private boolean bold;
	private boolean underline;
	private TextValue textValue;
	private byte[] bytes;
	
	public boolean isBold() {
		return bold;
	}
	public void setBold(boolean bold) {
		this.bold = bold;
	}
	
	public TextValue getTextValue() {
		return textValue;
	}
	
	public void setTextValue(TextValue textValue) {
		this.textValue = textValue;
	}
	
	public boolean isUnderline() {
		return underline;
	}
	
	public void setUnderline(boolean underline) {
		this.underline = underline;
	}
	
	public byte[] getBytes() {
		return bytes;
	}
	
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
}
