package com.valdador.plugin.efaktura.util.emailtopdf;

import lombok.Getter;
import lombok.Setter;

/**
 * An attachment as the PDF template lists it: its name and its displayed size.
 */
@Getter
@Setter
public class EmailAttachment {

	private String name;
	private String size;

	/**
	 * The listed text, e.g. "invoice.pdf (12 KB)".
	 */
	@Override
	public String toString() {
		return name + " (" + size + ")";
	}
}
