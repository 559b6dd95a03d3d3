/*
 * Spring repository bean that implements ReplacementRepository. All of its persistence behaviour
 * is inherited from HibernateEditableDao, typed to Replacement entities with Long ids.
 */
package com.valdador.plugin.wizards.changeuser.administration.replacement.dao;

import com.valdador.plugin.wizards.changeuser.administration.replacement.domain.Replacement;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class ReplacementRepositoryImpl extends HibernateEditableDao<Replacement, Long> implements ReplacementRepository {

}
