/*
 * Provides the Spring repository bean for deleted-message data access, with every operation
 * inherited from the Hibernate editable DAO base.
 */
package com.valdador.plugin.plusedoreczenia.db.dao;

import com.valdador.plugin.plusedoreczenia.db.entity.DeletedMessageEntity;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class DeletedMessageDaoImpl extends HibernateEditableDao<DeletedMessageEntity, Long>  implements DeletedMessageDao {
}
