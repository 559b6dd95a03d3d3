/*
 * Lists the document attributes the attachment plugin can show, each bound to a translation key.
 * getName turns a constant's key into a localized label through one translator that all constants
 * share and that is fetched on first use, while getEnum maps a key back to its constant.
 */
package com.valdador.plugin.attachment.enums;

import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum DocumentParameters {
	ID("document.parameters.id"),
	FILE_ID("document.parameters.file.id"),
	DOC_CLASS_ID("document.parameters.docclass.id"),
	DOC_CLASS_NAME("document.parameters.docclass.name"),
	EXPIRATION_DATE("document.parameters.expiration.date"),
	DESCRIPTION("document.parameters.description"),
	FIlE_NAME("document.parameters.file.name"),
	FILE_DATE("document.parameters.file.date"),
	FILE_PATH("document.parameters.file.path"),
	FILE_SIZE("document.parameters.file.size"),
	UPLOADER("document.parameters.uploader"),
	VERSION("document.parameters.version"),
	COMMENT("document.parameters.comment");
	
	private static Translator translator;
	private String key;

	DocumentParameters(String key) {
		this.key = key;
	}
	
	public String getName() {
		// The translator is looked up only once, by whichever getName call runs first.
		if (null == translator) {
			translator = Translators.get(DocumentParameters.class);
		}
		LocalizedString text = new LocalizedString(key, translator);
		return text.getOptional();
	}
	
	public String getKey() {
		return key;
	}
	
	public static DocumentParameters getEnum(String key) {
		DocumentParameters [] docParamtetrs = DocumentParameters.values();
		for(DocumentParameters documentParameters : docParamtetrs) {
			if(documentParameters.getKey().equals(key))
				return documentParameters;
		}
		// Reached when no constant's key matches, including when the key is null.
		return null;
	}
}
