/*
 * Embeddable set of five JavaScript snippets, one each for box ready, select, deselect, attach and
 * detach. Each is stored as text in its own column of the table of whichever entity embeds this
 * object. The class only holds the strings. It neither checks nor runs them.
 */
package com.valdador.plugin.pzmodule.model.configuration;

import jakarta.persistence.Embeddable;

import java.io.Serializable;

@Embeddable
public class JavaScriptActions implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when no script is set for the event.
	 */
	@jakarta.persistence.Column(name = "box_ready_js_action")
	private String boxReady;

	@jakarta.persistence.Column(name = "select_js_action")
	private String select;

	@jakarta.persistence.Column(name = "deselect_js_action")
	private String deselect;

	@jakarta.persistence.Column(name = "attach_js_action")
	private String attach;

	@jakarta.persistence.Column(name = "detach_js_action")
	private String detach;

	public String getBoxReady() {
		return boxReady;
	}

	public void setBoxReady(String boxReady) {
		this.boxReady = boxReady;
	}

	/**
	 * Returns the stored text unchanged, with no trimming or escaping.
	 */
	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	public String getDeselect() {
		return deselect;
	}

	public void setDeselect(String deselect) {
		this.deselect = deselect;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getDetach() {
		return detach;
	}

	/**
	 * Assigns the value directly, so null or empty strings are kept as given.
	 */
	public void setDetach(String detach) {
		this.detach = detach;
	}

}
