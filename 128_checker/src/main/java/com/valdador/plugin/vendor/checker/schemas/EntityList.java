/*
 * Groups a request id, a request date-time kept as raw text and an array of Entity subjects.
 * setSubjects stores the array reference as given, so it may be null or empty.
 */
package com.valdador.plugin.vendor.checker.schemas;

public class EntityList {

	private String requestId;
	private String requestDateTime;
	private Entity[] subjects;
	
	public String getRequestId() {
		return requestId;
	}
	public String getRequestDateTime() {
		return requestDateTime;
	}	
	public Entity[] getSubjects() {
		return subjects;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public void setRequestDateTime(String requestDateTime) {
		this.requestDateTime = requestDateTime;
	}
	public void setSubjects(Entity[] subjects) {
		this.subjects = subjects;
	}
}
