/*
 * Lombok bean pairing an identifier with its Entity subjects or an EntityException.
 */
package com.valdador.plugin.vendor.checker.schemas;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@ToString
public class Entry {
	String identifier;
	Entity[] subjects;
	EntityException error;
	
	/**
	 * A non-null error marks the entry as failed, and then getFirstSubject ignores any subjects.
	 */
	public Boolean isError() {
		return error != null;
	}
	
	public String getErrorMsg() {
		if (isError()) {
			return error.getMessage();
		} else {
			return "";
		}
	}
	
	public Entity getFirstSubject() {
		if(!isError() && subjects != null && subjects.length != 0) {
			return subjects[0];
		}
		// Reached on error, a null array or an empty one alike.
		return null;
	}
}
