// Stands in for the workflow server's cache of the users' main menu tabs.
package com.talrarex.util.menuitem;

import com.talrarex.util.MenuData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MenuTabCache {

	private static final Map<String, List<MenuData>> TABS = new ConcurrentHashMap<String, List<MenuData>>();

	private MenuTabCache() {
	}

	public static List<MenuData> get(String username) {
		return TABS.get(username);
	}

	public static void put(String username, List<MenuData> tabs) {
		TABS.put(username, tabs);
	}

	public static void clear(String username) {
		TABS.remove(username);
	}
}
