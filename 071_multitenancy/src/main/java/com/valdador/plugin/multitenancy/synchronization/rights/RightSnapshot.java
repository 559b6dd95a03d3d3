package com.valdador.plugin.multitenancy.synchronization.rights;

import org.apache.commons.lang.StringUtils;
import com.talrarex.database.authorization.Right;

/**
 * A right as sent to the external server. A right on one document class or link names it by its id in the
 * fourth part of the level (System.Archive.DocClasses.&lt;id&gt;...); the builder puts the name in token instead.
 */
public class RightSnapshot {

	private String level;
	private byte type;
	private String token;

	public static RightSnapshot fromRight(Right right) {
		RightSnapshot snapshot = new RightSnapshot();
		snapshot.setLevel(right.getResource());
		snapshot.setType(right.getType());
		return snapshot;
	}

	public boolean levelIsSpecificDocClass() {
		return levelIsSpecific("DocClasses");
	}

	public boolean levelIsSpecificLink() {
		return levelIsSpecific("Links");
	}

	private boolean levelIsSpecific(String kind) {
		String[] parts = StringUtils.splitByWholeSeparator(level, ".");
		return parts != null && parts.length > 3 && "Archive".equalsIgnoreCase(parts[1]) && kind.equalsIgnoreCase(parts[2])
				&& StringUtils.isNumeric(parts[3]);
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
