/*
 * Spring repository bean for StructureTableDao; it adds nothing and takes all its behaviour from
 * HibernateEditableDao for StructureTemplateTable with Long keys.
 */
package com.valdador.plugin.organization.structure.db.daos;

import com.valdador.plugin.organization.structure.db.entity.StructureTemplateTable;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class StructureTableDaoImpl extends HibernateEditableDao<StructureTemplateTable, Long>
		implements StructureTableDao {

}
