/*
 * Builds a glossary Term whose name and gloss are both message keys, each translated separately
 * through TranslatorService with no fallback in this class.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.object.Term;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TermBuilder {

	@Autowired
	private TranslatorService translatorService;
	
	public Term build(String nameKey, String glossKey) {
		Term term = new Term();
		term.setName(translateKey(nameKey));
		term.setGloss(translateKey(glossKey));
		return term;
	}

	private String translateKey(String key) {
		return translatorService.translateMessage(key);
	}
	
}
