/*
 * Cleans a header or footer part before variable replacement. It runs a template fixer, removes
 * proofing-error markers and bookmark start and end elements, then walks the paragraphs with
 * docx4j's VariablePrepare visitor. Removing the markers first leaves runs adjacent so the
 * paragraph visitor can join them and placeholders are not split across runs.
 */
package com.valdador.plugin.efaktura.docxtopdf;

import com.valdador.plugin.efaktura.util.ClassLoaderUtils;

import java.util.List;

import org.docx4j.TraversalUtil;
import org.docx4j.XmlUtils;
import org.docx4j.finders.ClassFinder;
import org.docx4j.model.datastorage.migration.VariablePrepare;
import org.docx4j.openpackaging.parts.JaxbXmlPartXPathAware;
import org.docx4j.utils.SingleTraversalUtilVisitorCallback;
import org.docx4j.wml.CTBookmark;
import org.docx4j.wml.CTMarkupRange;
import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.ProofErr;
import org.jvnet.jaxb2_commons.ppp.Child;
import org.springframework.stereotype.Component;

@Component
public class VariablesPreparator {

	/**
	 * Steps run in a fixed order inside the context class loader; the marker removals must precede
	 * walkElementsByParagraph.
	 */
	public <T> void prepare(JaxbXmlPartXPathAware<T> p) {

		ClassLoaderUtils.doInContextClassLoader(() -> {
			TraversalUtil.visit(p, new DocxTemplateFixer());
			removeProofErr(p);
			removeBookmarkStart(p);
			removeBookmarkEnd(p);
			walkElementsByParagraph(p);
		});
	}

	private <T> void removeProofErr(JaxbXmlPartXPathAware<T> p) {
		List<Object> proofErrList = findByClass(p, ProofErr.class);
		for (Object proofErrObj : proofErrList) {
			removeItselfFromParent((Child) proofErrObj);
		}
	}

	private <T> void removeBookmarkStart(JaxbXmlPartXPathAware<T> p) {
		List<Object> bookmarkObjList = findByClass(p, CTBookmark.class);
		for (Object bookmarkObj : bookmarkObjList) {
			CTBookmark bookmark = (CTBookmark) bookmarkObj;
			removeChildFromParent(bookmark.getParent(), bookmark);
		}
	}

	private <T> void removeBookmarkEnd(JaxbXmlPartXPathAware<T> p) {
		List<Object> bookmarkObjList = findByClass(p, CTMarkupRange.class);
		for (Object bookmarkObj : bookmarkObjList) {
			CTMarkupRange bookmark = (CTMarkupRange) bookmarkObj;
			removeChildFromParent(bookmark.getParent(), bookmark);
		}
	}

	/**
	 * ClassFinder collects the matching objects from the part's JAXB tree into its results list
	 * during the traversal.
	 */
	private <T> List<Object> findByClass(JaxbXmlPartXPathAware<T> p, Class<?> clazz) {
		ClassFinder finder = new ClassFinder((Class<Object>) clazz);
		new TraversalUtil(p.getJaxbElement(), finder);
		return finder.results;
	}

	private boolean removeItselfFromParent(Child obj) {
		Object parent = obj.getParent();
		return removeChildFromParent(parent, obj);
	}

	/**
	 * Only a ContentAccessor parent is handled; a null or other parent removes nothing and returns
	 * false. A direct remove is tried first; if the content holds the object wrapped, the list is
	 * scanned for the first element whose unwrapped value is the same instance, and only that one
	 * is removed.
	 */
	private boolean removeChildFromParent(Object parent, Object obj) {
		boolean result = false;
		if (parent instanceof ContentAccessor) {
			List<Object> parentContent = ((ContentAccessor) parent).getContent();
			if (parentContent.remove(obj)) {
				result = true;
			} else {
				for (int i = 0; i < parentContent.size(); i++) {
					if (XmlUtils.unwrap(parentContent.get(i)) == obj) {
						parentContent.remove(i);
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Runs docx4j's paragraph visitor over the part's JAXB elements, which merges neighbouring
	 * runs in each paragraph.
	 */
	private <T> void walkElementsByParagraph(JaxbXmlPartXPathAware<T> p) {
		SingleTraversalUtilVisitorCallback paragraphWalker = new SingleTraversalUtilVisitorCallback(new VariablePrepare.TraversalUtilParagraphVisitor());
		paragraphWalker.walkJAXBElements(p);
	}
}
