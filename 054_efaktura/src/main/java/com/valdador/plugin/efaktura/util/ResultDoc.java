package com.valdador.plugin.efaktura.util;

import lombok.Getter;
import lombok.Setter;

/**
 * A file the module stored: the id of the archive document ("-1"/"-2": not stored) and the file
 * name.
 */
@Getter
@Setter
public class ResultDoc {

	private String docId;
	private String fileName;
}
