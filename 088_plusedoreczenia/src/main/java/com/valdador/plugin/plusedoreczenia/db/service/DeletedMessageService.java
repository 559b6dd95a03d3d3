/*
 * Records message ids as deleted under one deletion time and config id.
 */
package com.valdador.plugin.plusedoreczenia.db.service;

import java.sql.Timestamp;
import java.util.Collection;

public interface DeletedMessageService {

  void save(Collection<String> messageIds, Timestamp deletedAt, String pcmConfigId);

}
