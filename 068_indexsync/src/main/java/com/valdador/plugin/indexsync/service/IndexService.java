/*
 * Contract for searching the indexes of one document class by a name fragment.
 */
package com.valdador.plugin.indexsync.service;

import com.valdador.plugin.indexsync.web.rest.support.dto.IndexDto;

import java.util.List;

public interface IndexService {

	List<IndexDto> get(String documentClassName, String query);

}
