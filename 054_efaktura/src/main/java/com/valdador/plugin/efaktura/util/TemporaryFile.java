package com.valdador.plugin.efaktura.util;

import java.io.File;

import lombok.Getter;
import lombok.Setter;

/**
 * An attachment written to the temporary directory, with the extension it is handled as.
 */
@Getter
@Setter
public class TemporaryFile {

	private File file;
	private String extension;
}
