/*
 * Mutable bean that only carries values. The three flags are primitives that start false, and the
 * lists start null.
 */
package com.valdador.plugin.pwe.documentation.object;

import java.util.List;

/**
 * A variable shown on a form, how it may be edited, its auto-updates and form actions.
 */
public class FormVariable {

	private String id;
	/**
	 * Editable and readOnly are independent flags; nothing here stops both being true or both
	 * false.
	 */
	private boolean editable;
	private boolean readOnly;
	private boolean hidden;
	/**
	 * Lists are stored and returned by reference, so a caller's later changes show through.
	 */
	private List<AutoUpdate> autoUpdates;
	private List<FormAction> formActions;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public List<AutoUpdate> getAutoUpdates() {
		return autoUpdates;
	}

	public void setAutoUpdates(List<AutoUpdate> autoUpdates) {
		this.autoUpdates = autoUpdates;
	}

	public List<FormAction> getFormActions() {
		return formActions;
	}

	public void setFormActions(List<FormAction> formActions) {
		this.formActions = formActions;
	}
}
