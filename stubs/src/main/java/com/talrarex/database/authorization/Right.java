// Stands in for the workflow server's Right: a right on a resource path, held on the path itself (type 0) or only on a path below it (type 1).
package com.talrarex.database.authorization;

public class Right {

	/** The right is held on the resource itself, and so on everything below it. */
	public static final byte FULL = 0;

	/** The right is held only on resources below this one. */
	public static final byte SUB = 1;

	private final String resource;
	private final byte type;

	public Right(String resource, byte type) {
		this.resource = resource;
		this.type = type;
	}

	public String getResource() {
		return resource;
	}

	public byte getType() {
		return type;
	}

	@Override
	public String toString() {
		return resource + ":" + type;
	}
}
