/*
 * Data-access contract for stored DBQuery rows keyed by a Long id.
 */
package com.valdador.plugin.scheduldedtask.db.entities;

import com.valdador.pwfl.support.EditableDao;

public interface DBQueryDao extends EditableDao<DBQuery, Long> {

}
