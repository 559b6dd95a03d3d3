/*
 * Contract for turning request parameters into a map of names to value lists.
 */
package com.valdador.plugin.indexsync.service;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface IndexParameterService {

	Map<String, List<String>> convert(HttpServletRequest request);

}
