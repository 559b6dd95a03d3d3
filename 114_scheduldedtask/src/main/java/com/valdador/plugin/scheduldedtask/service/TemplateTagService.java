/*
 * Declares two overloads that build a string from content plus either a list of string maps or a
 * single map.
 */
package com.valdador.plugin.scheduldedtask.service;

import java.util.List;
import java.util.Map;

public interface TemplateTagService {

	public abstract String formatContent(String content, List<Map<String, String>> rows);

	public abstract String formatContent(String content, Map<String, String> variables);

}
