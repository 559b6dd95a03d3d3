/*
 * Builds a Term whose name and gloss are the messages that the injected TranslatorService returns
 * for the two given keys. The keys themselves are not kept on the Term.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.object.Term;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TermBuilderImpl implements TermBuilder {
	
	@Autowired
	private TranslatorService translatorService;
	
	@Override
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
