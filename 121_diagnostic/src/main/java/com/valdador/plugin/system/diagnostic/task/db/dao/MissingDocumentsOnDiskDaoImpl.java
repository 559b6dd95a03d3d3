/*
 * Hibernate-backed repository for MissingDocumentsOnDisk records; persistence comes entirely from
 * HibernateEditableDao, and Spring registers it for injection into the service.
 */
package com.valdador.plugin.system.diagnostic.task.db.dao;

import com.valdador.plugin.system.diagnostic.task.db.entity.MissingDocumentsOnDisk;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class MissingDocumentsOnDiskDaoImpl extends HibernateEditableDao<MissingDocumentsOnDisk, Long> 
        implements MissingDocumentsOnDiskDao {
    
}
