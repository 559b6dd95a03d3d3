// Stands in for the server's PDF library: what every watermark has, its place on the page (in page units from the lower left corner) and its opacity.
package com.valdador.pdfutils.watermark;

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
}
