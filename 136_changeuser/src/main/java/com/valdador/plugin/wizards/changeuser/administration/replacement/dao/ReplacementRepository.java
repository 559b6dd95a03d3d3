/*
 * Declares the data-access contract for Replacement entities with Long ids and adds nothing beyond
 * the operations inherited from EditableDao.
 */
package com.valdador.plugin.wizards.changeuser.administration.replacement.dao;

import com.valdador.plugin.wizards.changeuser.administration.replacement.domain.Replacement;
import com.valdador.pwfl.support.EditableDao;

public interface ReplacementRepository extends EditableDao<Replacement, Long> {

}
