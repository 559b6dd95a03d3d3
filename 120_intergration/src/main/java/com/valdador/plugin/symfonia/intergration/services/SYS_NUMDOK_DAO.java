/*
 * Data access for SYS_NUMDOK entities keyed by Long ids.
 */
package com.valdador.plugin.symfonia.intergration.services;

import com.valdador.plugin.symfonia.intergration.entity.SYS_NUMDOK;
import com.valdador.pwfl.support.EditableDao;

public interface SYS_NUMDOK_DAO extends EditableDao<SYS_NUMDOK, Long> {
}
