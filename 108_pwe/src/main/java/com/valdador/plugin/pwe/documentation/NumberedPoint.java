/*
 * Holds one point's title and its sub-points, each a ParagraphContents paragraph; the list is
 * stored and returned as given.
 */
package com.valdador.plugin.pwe.documentation;

import java.util.List;

public class NumberedPoint {
	private String title;
	private List<ParagraphContents> subPoints;

	public List<ParagraphContents> getSubPoints() {
		return subPoints;
	}

	public void setSubPoints(List<ParagraphContents> subPoints) {
		this.subPoints = subPoints;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
