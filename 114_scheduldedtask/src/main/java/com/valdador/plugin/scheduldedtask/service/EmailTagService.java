/*
 * Resolves a recipient tag, optionally read through a row's columns, to a set of email addresses
 * limited to allowed user groups.
 */
package com.valdador.plugin.scheduldedtask.service;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface EmailTagService {
	public Set<String> getEmailsByTag(String emailTag, List<String> allowedUserGroups);

	Set<String> getEmailsByColumnTag(String tag, Map<String, String> columnData, List<String> allowedUserGroups);
}
