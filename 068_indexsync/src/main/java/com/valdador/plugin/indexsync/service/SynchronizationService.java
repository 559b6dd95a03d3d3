/*
 * Contract for synchronizing the indexes of the given document ids in a content repository, either
 * in the background or before returning.
 */
package com.valdador.plugin.indexsync.service;

import com.valdador.plugin.indexsync.web.rest.support.Credentials;
import com.valdador.plugin.indexsync.web.rest.support.Result;

import java.util.List;
import java.util.Map;

public interface SynchronizationService {

	Result sync(Credentials credentials, String contRep, List<String> docIds, Map<String, String[]> indexes,
			boolean asynchronous);

}
