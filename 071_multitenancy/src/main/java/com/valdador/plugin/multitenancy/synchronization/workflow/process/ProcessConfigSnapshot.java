/*
 * Holds one process's configuration for transfer: its definition id and four lists of
 * notifications, document templates, settings and document views, each filled by
 * ProcessConfigBuilder.
 */
package com.valdador.plugin.multitenancy.synchronization.workflow.process;

import com.google.common.collect.Lists;

import java.util.List;

public class ProcessConfigSnapshot {

	private String process;

	/**
	 * All lists start empty, so a snapshot made with either constructor returns non-null lists
	 * until a setter is given null.
	 */
	private List<ProcessNotificationSnapshot> notifications = Lists.newArrayList();
	
	private List<ProcessDocumentTemplateSnapshot> documentTemplates = Lists.newArrayList();
	
	private List<ProcessSettingsSnapshot> settings = Lists.newArrayList();
	
	private List<ProcessDocumentViewSnapshot> documentViews = Lists.newArrayList();
	
	/**
	 * The no-arg constructor leaves process null; the other constructor sets it to the process
	 * definition id.
	 */
	public ProcessConfigSnapshot() { }
	
	public ProcessConfigSnapshot(String processDefId) { 
		this.process = processDefId;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public List<ProcessNotificationSnapshot> getNotifications() {
		return notifications;
	}
	
	public void setNotifications(List<ProcessNotificationSnapshot> notifications) {
		this.notifications = notifications;
	}
	
	public List<ProcessDocumentTemplateSnapshot> getDocumentTemplates() {
		return documentTemplates;
	}
	
	public void setDocumentTemplates(List<ProcessDocumentTemplateSnapshot> documentTemplates) {
		this.documentTemplates = documentTemplates;
	}
	
	public List<ProcessSettingsSnapshot> getSettings() {
		return settings;
	}
	
	public void setSettings(List<ProcessSettingsSnapshot> settings) {
		this.settings = settings;
	}
	
	public List<ProcessDocumentViewSnapshot> getDocumentViews() {
		return documentViews;
	}
	
	public void setDocumentViews(List<ProcessDocumentViewSnapshot> docoumentViews) {
		this.documentViews = docoumentViews;
	}
	
}
