/*
 * Spring repository bean for StructureLogTableDao; it adds nothing and takes all its behaviour
 * from HibernateEditableDao for StructureLog with Long keys.
 */
package com.valdador.plugin.organization.structure.db.daos;

import com.valdador.plugin.organization.structure.db.entity.StructureLog;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class StructureLogTableDaoImpl extends HibernateEditableDao<StructureLog, Long>
		implements StructureLogTableDao {

}
