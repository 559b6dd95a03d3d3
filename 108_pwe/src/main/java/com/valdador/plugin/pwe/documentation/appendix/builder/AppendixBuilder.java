/*
 * Contract for writers that append one numbered appendix chapter, built from a form, to the
 * documentation.
 */
package com.valdador.plugin.pwe.documentation.appendix.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.object.AppendixForm;

public interface AppendixBuilder {

    void build(Documentation documentation, AppendixForm form, int appendixNo);

}
