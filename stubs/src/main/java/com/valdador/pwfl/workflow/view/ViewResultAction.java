// Stands in for the workflow server's action offered on a search view result row (a link, optionally confirmed).
package com.valdador.pwfl.workflow.view;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

public class ViewResultAction {

	public enum ViewResultActionType {
		OpenActivity, AbortActivity
	}

	private final ViewResultActionType type;
	private final String name;
	private String link;
	private final String confirmation;

	public ViewResultAction(ViewResultActionType type, String name, String link, String confirmation) {
		this.type = type;
		this.name = name;
		this.link = link;
		this.confirmation = confirmation;
	}

	public ViewResultActionType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getLink() {
		return link;
	}

	/** Adds a request parameter to the link. */
	public void setParameter(String name, String value) {
		link = link + (link.contains("?") ? "&" : "?") + URLEncoder.encode(name, StandardCharsets.UTF_8) + "="
				+ URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	public Optional<String> getConfirmation() {
		return Optional.ofNullable(confirmation);
	}
}
