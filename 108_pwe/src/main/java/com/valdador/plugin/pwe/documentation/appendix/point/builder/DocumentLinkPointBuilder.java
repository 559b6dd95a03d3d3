/*
 * Contract for writers that add one section about a document link into a Documentation.
 */
package com.valdador.plugin.pwe.documentation.appendix.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.object.DocumentLinkDto;

public interface DocumentLinkPointBuilder {

    public void build(Documentation documentation, DocumentLinkDto documentLink);
}
