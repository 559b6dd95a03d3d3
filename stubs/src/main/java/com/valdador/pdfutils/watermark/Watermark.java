// Stands in for the server's PDF library: what every watermark has, its place on the page (in page units from the lower left corner) and its opacity.
package com.valdador.pdfutils.watermark;

import com.valdador.pdfutils.support.ElementAnchor;
import com.valdador.pdfutils.support.enums.WatermarkPageSelection;

public abstract class Watermark {

	private float opacity = 1f;
	private float positionX;
	private float positionY;

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public float getPositionX() {
		return positionX;
	}

	public void setPositionX(float positionX) {
		this.positionX = positionX;
	}

	public float getPositionY() {
		return positionY;
	}

	public void setPositionY(float positionY) {
		this.positionY = positionY;
	}

	/** Position in percent of the page's width and height, measured from the anchor; null: the absolute position is used. */
	private Float percentagePositionX;
	private Float percentagePositionY;
	private ElementAnchor anchor;
	private boolean removePDFSecurity;
	private WatermarkPageSelection watermarkPageSelection;

	public Float getPercentagePositionX() {
		return percentagePositionX;
	}

	public void setPercentagePositionX(Number percentagePositionX) {
		this.percentagePositionX = percentagePositionX == null ? null : percentagePositionX.floatValue();
	}

	public Float getPercentagePositionY() {
		return percentagePositionY;
	}

	public void setPercentagePositionY(Number percentagePositionY) {
		this.percentagePositionY = percentagePositionY == null ? null : percentagePositionY.floatValue();
	}

	public ElementAnchor getAnchor() {
		return anchor;
	}

	public void setAnchor(ElementAnchor anchor) {
		this.anchor = anchor;
	}

	public boolean isRemovePDFSecurity() {
		return removePDFSecurity;
	}

	public void setRemovePDFSecurity(Boolean removePDFSecurity) {
		this.removePDFSecurity = Boolean.TRUE.equals(removePDFSecurity);
	}

	public WatermarkPageSelection getWatermarkPageSelection() {
		return watermarkPageSelection;
	}

	public void setWatermarkPageSelection(WatermarkPageSelection watermarkPageSelection) {
		this.watermarkPageSelection = watermarkPageSelection;
	}
}
