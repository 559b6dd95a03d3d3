// Stands in for the server's PDF library: what image to insert into a PDF, and where.
package com.valdador.pdfutils.support;

import com.valdador.pdfutils.support.enums.ImageDestinationPage;
import com.valdador.pdfutils.support.enums.ImagePositionOnPage;

import java.io.InputStream;

/**
 * imageWidthPercentage is the image's width as a percentage of the page width (null: the image's
 * own size); documentScaling shrinks the page content to make room for the image;
 * removeFileSecurity saves the document without its encryption.
 */
public class InsertedFileProperties {

	private InputStream fileInputStream;
	private ImageDestinationPage imageDestinationPage;
	private ImagePositionOnPage imagePositionOnPage;
	private Integer imageWidthPercentage;
	private Boolean documentScaling;
	private Boolean removeFileSecurity;

	public static Builder builder() {
		return new Builder();
	}

	public InputStream getFileInputStream() {
		return fileInputStream;
	}

	public ImageDestinationPage getImageDestinationPage() {
		return imageDestinationPage;
	}

	public ImagePositionOnPage getImagePositionOnPage() {
		return imagePositionOnPage;
	}

	public Integer getImageWidthPercentage() {
		return imageWidthPercentage;
	}

	public Boolean getDocumentScaling() {
		return documentScaling;
	}

	public Boolean getRemoveFileSecurity() {
		return removeFileSecurity;
	}

	public static class Builder {

		private final InsertedFileProperties properties = new InsertedFileProperties();

		public Builder fileInputStream(InputStream fileInputStream) {
			properties.fileInputStream = fileInputStream;
			return this;
		}

		public Builder imageDestinationPage(ImageDestinationPage imageDestinationPage) {
			properties.imageDestinationPage = imageDestinationPage;
			return this;
		}

		public Builder imagePositionOnPage(ImagePositionOnPage imagePositionOnPage) {
			properties.imagePositionOnPage = imagePositionOnPage;
			return this;
		}

		public Builder imageWidthPercentage(Integer imageWidthPercentage) {
			properties.imageWidthPercentage = imageWidthPercentage;
			return this;
		}

		public Builder documentScaling(Boolean documentScaling) {
			properties.documentScaling = documentScaling;
			return this;
		}

		public Builder removeFileSecurity(Boolean removeFileSecurity) {
			properties.removeFileSecurity = removeFileSecurity;
			return this;
		}

		public InsertedFileProperties build() {
			return properties;
		}
	}
}
