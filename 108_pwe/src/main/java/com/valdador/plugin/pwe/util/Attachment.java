package com.valdador.plugin.pwe.util;

/**
 * A documentation attachment read into memory: its content, its stored path and its file name.
 */
public class Attachment {

	private final byte[] bytes;
	private final String path;
	private final String name;

	public Attachment(byte[] bytes, String path, String name) {
		this.bytes = bytes;
		this.path = path;
		this.name = name;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}
}
