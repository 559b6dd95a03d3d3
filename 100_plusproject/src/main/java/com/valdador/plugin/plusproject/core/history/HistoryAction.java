/*
 * Names the kinds of history entry. For state-change entries it builds the title from the action's
 * operation text and the details from the item's escaped name and id.
 */
package com.valdador.plugin.plusproject.core.history;

import com.valdador.plugin.plusproject.core.item.BaseItem;
import com.valdador.plugin.plusproject.core.item.ItemAction;

public enum HistoryAction {

	ACTION, DATA_CHANGE, DOCUMENT_ADD, DOCUMENT_DETACH;

	public String buildTitle(BaseItem item, ItemAction<?, ?> action) {
		return action.getOperation(item);
	}

	public String buildDetails(BaseItem item, ItemAction<?, ?> action) {
		String desc = escapeHtml(item.getName()) + " - " + item.getItemId();
		return desc;
	}

	/**
	 * Replaces the five HTML-special characters with entities, e.g. "a<b" becomes "a&lt;b"; null
	 * stays null.
	 */
	private static String escapeHtml(String text) {
		if(text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for(char c : text.toCharArray()) {
			switch(c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
