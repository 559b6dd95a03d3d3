/*
 * Contract for building an AppendixForm without any input.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.object.AppendixForm;

public interface AppendixFormBuilder {

	public abstract AppendixForm build();
	
}
