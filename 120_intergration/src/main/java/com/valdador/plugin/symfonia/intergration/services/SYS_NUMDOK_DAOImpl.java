/*
 * Spring repository that takes all of its SYS_NUMDOK operations from the Hibernate editable DAO
 * base class and adds none of its own.
 */
package com.valdador.plugin.symfonia.intergration.services;

import com.valdador.plugin.symfonia.intergration.entity.SYS_NUMDOK;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class SYS_NUMDOK_DAOImpl extends HibernateEditableDao<SYS_NUMDOK, Long> implements SYS_NUMDOK_DAO {
}
