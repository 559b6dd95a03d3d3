package com.valdador.plugin.pwe.util;

import java.net.URI;

import javax.tools.SimpleJavaFileObject;

/**
 * Java source code held in a string, for the compiler API. The qualified name gives the source
 * path, e.g. a.b.C is read as a/b/C.java.
 */
public class StringJavaFileObject extends SimpleJavaFileObject {

	private final String sourceCode;

	public StringJavaFileObject(String qualifiedName, String sourceCode) {
		super(URI.create("string:///" + qualifiedName.replace('.', '/') + Kind.SOURCE.extension), Kind.SOURCE);
		this.sourceCode = sourceCode;
	}

	@Override
	public CharSequence getCharContent(boolean ignoreEncodingErrors) {
		return sourceCode;
	}
}
