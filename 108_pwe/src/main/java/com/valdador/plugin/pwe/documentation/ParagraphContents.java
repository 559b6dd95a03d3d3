/*
 * A paragraph as an ordered list of ParagraphContent elements, plus optional indents and spacing
 * that start null.
 */
package com.valdador.plugin.pwe.documentation;

import java.util.ArrayList;

public class ParagraphContents extends ArrayList<ParagraphContent>{
    private static final long serialVersionUID = 1L;
    
    private ParagraphIndents indents;
    private ParagraphSpacing spacing;

    public ParagraphIndents getIndents() {
        return indents;
    }

    public void setIndents(ParagraphIndents indents) {
        this.indents = indents;
    }

    public ParagraphSpacing getSpacing() {
        return spacing;
    }

    public void setSpacing(ParagraphSpacing spacing) {
        this.spacing = spacing;
    }

    public void addContent(ParagraphContent content) {
        add(content);
    }

    /**
     * Appends only the other paragraph's elements; its indents and spacing are not copied, so this
     * paragraph keeps its own.
     */
    public void addContents(ParagraphContents contents) {
        addAll(contents);
    }
}
