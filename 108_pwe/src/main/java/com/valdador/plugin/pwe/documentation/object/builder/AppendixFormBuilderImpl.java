/*
 * Fills an AppendixForm with two lists from injected getters: the document classes, requested with
 * the flag true, and the document links. build takes no input, so each call returns whatever the
 * getters hold at that moment.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.object.AppendixForm;
import com.valdador.plugin.pwe.documentation.object.DocumentClassDto;
import com.valdador.plugin.pwe.documentation.object.DocumentLinkDto;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AppendixFormBuilderImpl implements AppendixFormBuilder{
	
	@Autowired
	private DocumentClassDtosGetter documentClassDtosGetter;
	@Autowired
	private DocumentLinkDtosGetter documentLinkDtosGetter;
	
	@Override
	public AppendixForm build() {
		AppendixForm appendixForm = new AppendixForm();
		appendixForm.setDocumentClasses(buildDocumentClasses());
		appendixForm.setDocumentLinks(buildDocumentLinks());
		return appendixForm;
	}
	
	private List<DocumentClassDto> buildDocumentClasses() {
		// The true flag goes to the getter unchanged; its meaning is defined there.
		return documentClassDtosGetter.get(true);
	}
	
	private List<DocumentLinkDto> buildDocumentLinks() {
		return documentLinkDtosGetter.get();
	}

}
