/*
 * Plain mutable bean for label styling. Getters hand back the stored references, so the skin color
 * list is shared with whoever set it.
 */
package com.valdador.plugin.pwe.util;

import java.util.List;

/**
 * Global look of the form variables' labels. Each field stays null until set.
 */
public class FormVariableLabel {

	/**
	 * Alignment as free text; nothing here checks its value.
	 */
	private String labelAlign;
	/**
	 * Color as free text, with no format check.
	 */
	private String labelColor;
	/**
	 * Integer, not int, so an unset size stays null rather than 0; labelWidth works the same way.
	 */
	private Integer labelFontSize;
	private String labelSeparator;
	private Integer labelWidth;
	private String textDecoration;
	/**
	 * Per-skin label colors as SkinColor entries; null until set, which is distinct from an empty
	 * list.
	 */
	private List<SkinColor> skinLabelColors;

	public String getLabelAlign() {
		return labelAlign;
	}

	public void setLabelAlign(String labelAlign) {
		this.labelAlign = labelAlign;
	}

	public String getLabelColor() {
		return labelColor;
	}

	public void setLabelColor(String labelColor) {
		this.labelColor = labelColor;
	}

	public Integer getLabelFontSize() {
		return labelFontSize;
	}

	public void setLabelFontSize(Integer labelFontSize) {
		this.labelFontSize = labelFontSize;
	}

	public String getLabelSeparator() {
		return labelSeparator;
	}

	public void setLabelSeparator(String labelSeparator) {
		this.labelSeparator = labelSeparator;
	}

	public Integer getLabelWidth() {
		return labelWidth;
	}

	public void setLabelWidth(Integer labelWidth) {
		this.labelWidth = labelWidth;
	}

	public String getTextDecoration() {
		return textDecoration;
	}

	public void setTextDecoration(String textDecoration) {
		this.textDecoration = textDecoration;
	}

	public List<SkinColor> getSkinLabelColors() {
		return skinLabelColors;
	}

	public void setSkinLabelColors(List<SkinColor> skinLabelColors) {
		this.skinLabelColors = skinLabelColors;
	}
}
