/*
 * Contract for writers that add one section about a document class into a Documentation.
 */
package com.valdador.plugin.pwe.documentation.appendix.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.object.DocumentClassDto;

public interface DocumentClassPointBuilder {

    public void build(Documentation documentation,
            DocumentClassDto documentClass);
}
