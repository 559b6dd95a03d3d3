// Stand-in for the workflow server's text cipher: the server's own cipher of stored secrets, the one the plugin framework carries too.
package com.talrarex.security;

public final class TextCipher {

	private TextCipher() {
	}

	public static String encrypt(String plainText) throws Exception {
		return com.valdador.plugin.framework.util.TextCipher.encrypt(plainText);
	}

	public static String decrypt(String codedText) throws Exception {
		return com.valdador.plugin.framework.util.TextCipher.decrypt(codedText);
	}
}
