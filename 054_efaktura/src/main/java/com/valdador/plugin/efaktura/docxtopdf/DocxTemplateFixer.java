/*
 * A docx4j traversal callback whose apply step returns null for each visited object.
 */
package com.valdador.plugin.efaktura.docxtopdf;

import java.util.List;

import org.docx4j.TraversalUtil;

public class DocxTemplateFixer extends TraversalUtil.CallbackImpl {
	
	@Override
	public List<Object> apply(Object o) {		
		return null;
	}

}
