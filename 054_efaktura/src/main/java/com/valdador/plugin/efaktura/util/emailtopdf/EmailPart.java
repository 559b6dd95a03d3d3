package com.valdador.plugin.efaktura.util.emailtopdf;

import java.io.InputStream;

import lombok.Getter;
import lombok.Setter;

/**
 * One part of a mail: its content id, base content type, disposition and content.
 */
@Getter
@Setter
public class EmailPart {

	private String contentId;
	private String contentType;
	private String disposition;
	private InputStream inputStream;
	private Object content;
}
