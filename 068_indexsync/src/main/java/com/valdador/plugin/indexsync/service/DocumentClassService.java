/*
 * Contract for searching document classes by a name fragment.
 */
package com.valdador.plugin.indexsync.service;

import com.valdador.plugin.indexsync.web.rest.support.dto.DocumentClassDto;

import java.util.List;

public interface DocumentClassService {

	List<DocumentClassDto> get(String query);

}
