// Stand-in for the workflow server's text cipher: the server's own cipher of stored secrets, the one the plugin framework carries too.
package com.talrarex.security;

public final class TextCipher {

	private TextCipher() {
	}

	/** The text encrypted; null stays null. */
	public static String encrypt(String plainText) throws Exception {
		return plainText == null ? null : com.valdador.plugin.framework.util.TextCipher.encrypt(plainText);
	}

	/** The text decrypted; null stays null. */
	public static String decrypt(String codedText) throws Exception {
		return codedText == null ? null : com.valdador.plugin.framework.util.TextCipher.decrypt(codedText);
	}
}
