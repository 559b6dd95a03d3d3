/*
 * Declares the callback that places an image element read from XHTML into a given paragraph of a
 * Word package.
 */
package com.valdador.plugin.efaktura.util.xhtml;

import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.convert.in.xhtml.renderer.Docx4jUserAgent;
import org.docx4j.wml.P;
import org.w3c.dom.Element;

/**
 * Handles image in XHTML
 */
public interface XHTMLImageHandler {
    /**
     * Width and height are boxed Long values, so they can be null; what null means is left to each
     * implementation.
     */
    void addImage(Docx4jUserAgent userAgent, WordprocessingMLPackage wordPackage, P paragraph, Element element, Long width, Long height);
}
