// Stands in for the server's PDF library: an image file stamped on the pages of a PDF.
package com.valdador.pdfutils.watermark;

public class WatermarkImage extends Watermark {

	private final String imagePath;

	public WatermarkImage(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}
}
