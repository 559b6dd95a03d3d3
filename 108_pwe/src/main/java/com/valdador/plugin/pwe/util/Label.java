package com.valdador.plugin.pwe.util;

import java.util.List;

/**
 * Global look of the form labels. Each field stays null until set.
 */
public class Label {

	private String color;
	private Integer fontSize;
	private List<SkinColor> skinColors;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public Integer getFontSize() {
		return fontSize;
	}

	public void setFontSize(Integer fontSize) {
		this.fontSize = fontSize;
	}

	public List<SkinColor> getSkinColors() {
		return skinColors;
	}

	public void setSkinColors(List<SkinColor> skinColors) {
		this.skinColors = skinColors;
	}
}
