/*
 * Gathers the Entity and Entry results of one request together with a message, a success flag, a
 * request id and a timestamp, and keeps a running count for each list. The add methods append
 * items and then recompute the matching total from the list size. The setters replace lists or
 * totals independently of each other, so the totals follow the lists only while callers go through
 * the add methods.
 */
package com.valdador.plugin.vendor.checker.schemas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResponseEntities {
	private String message;

	private Boolean success;

	private List<Entity> entities;
	
	private List<Entry> entry;

	private int totalEntities;
	
	private int totalEntry;

	private String requestId;

	private String requestDateTime;

	/**
	 * Starts with empty mutable lists, success false and zero totals, so the add methods can be
	 * called straight away without null checks.
	 */
	public ResponseEntities() {
		entities = new ArrayList<>();
		entry = new ArrayList<>();
		success = false;
		totalEntities = 0;
		totalEntry = 0;
	}

	public void addEntity(Entity entity){
		this.entities.add(entity);
		this.totalEntities = entities.size();
	}
	
	/**
	 * Appends each element of the array in order and keeps any null elements. A null array throws.
	 * For example, two existing entities plus an array of three set totalEntities to 5.
	 */
	public void addEntities(Entity[] entities){
		this.entities.addAll(Arrays.asList(entities));
		this.totalEntities = this.entities.size();
	}
	
	public void addEntry(Entry entity){
		this.entry.add(entity);
		this.totalEntry = entry.size();
	}
	
	public void addEntries(Entry[] entities){
		this.entry.addAll(Arrays.asList(entities));
		this.totalEntry = this.entry.size();
	}
	
	public String getMessage() {
		return message;
	}

	public Boolean getSuccess() {
		return success;
	}

	public List<Entity> getEntities() {
		return entities;
	}

	public List<Entry> getEntry() {
		return entry;
	}

	public int getTotalEntities() {
		return totalEntities;
	}

	public int getTotalEntry() {
		return totalEntry;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getRequestDateTime() {
		return requestDateTime;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	/**
	 * Replaces the list without touching totalEntities, so the total may differ from the list size
	 * until setTotalEntities is called.
	 */
	public void setEntities(List<Entity> entities) {
		this.entities = entities;
	}

	public void setEntry(List<Entry> entry) {
		this.entry = entry;
	}

	public void setTotalEntities(int totalEntities) {
		this.totalEntities = totalEntities;
	}

	public void setTotalEntry(int totalEntry) {
		this.totalEntry = totalEntry;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setRequestDateTime(String requestDateTime) {
		this.requestDateTime = requestDateTime;
	}

	
}
