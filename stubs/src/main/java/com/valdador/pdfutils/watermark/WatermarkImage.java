// Stands in for the server's PDF library: an image file stamped on the pages of a PDF.
package com.valdador.pdfutils.watermark;

import com.valdador.pdfutils.support.ElementAlignment;
import com.valdador.pdfutils.support.RotationMechanism;
import com.valdador.pdfutils.support.enums.SizeUnit;

public class WatermarkImage extends Watermark {

	private final String imagePath;

	public WatermarkImage(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	private ElementAlignment alignment;
	private RotationMechanism rotationMechanism;
	private float rotation;
	private SizeUnit sizeUnit;
	/** Width and height in the size unit; null: the image's own size. */
	private Integer imageWidthPercentage;
	private Integer imageHeightPercentage;
	private boolean textUnderBarcode;
	private String textUnderBarcodeValue;

	public ElementAlignment getAlignment() {
		return alignment;
	}

	public void setAlignment(ElementAlignment alignment) {
		this.alignment = alignment;
	}

	public RotationMechanism getRotationMechanism() {
		return rotationMechanism;
	}

	public void setRotationMechanism(RotationMechanism rotationMechanism) {
		this.rotationMechanism = rotationMechanism;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public SizeUnit getSizeUnit() {
		return sizeUnit;
	}

	public void setSizeUnit(SizeUnit sizeUnit) {
		this.sizeUnit = sizeUnit;
	}

	public Integer getImageWidthPercentage() {
		return imageWidthPercentage;
	}

	public void setImageWidthPercentage(Integer imageWidthPercentage) {
		this.imageWidthPercentage = imageWidthPercentage;
	}

	public Integer getImageHeightPercentage() {
		return imageHeightPercentage;
	}

	public void setImageHeightPercentage(Integer imageHeightPercentage) {
		this.imageHeightPercentage = imageHeightPercentage;
	}

	public boolean isTextUnderBarcode() {
		return textUnderBarcode;
	}

	public void setTextUnderBarcode(Boolean textUnderBarcode) {
		this.textUnderBarcode = Boolean.TRUE.equals(textUnderBarcode);
	}

	public String getTextUnderBarcodeValue() {
		return textUnderBarcodeValue;
	}

	public void setTextUnderBarcodeValue(String textUnderBarcodeValue) {
		this.textUnderBarcodeValue = textUnderBarcodeValue;
	}
}
