package com.valdador.plugin.efaktura.util;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * What the engine read from an invoice file: the index entries ("indexId;value"), whether the file
 * is an electronic invoice, and the file's text.
 */
@Getter
@Setter
public class EngineResult {

	private Set<String> indexes;
	private boolean electronicInvoice;
	private String attachmentContent;
}
