/*
 * Hibernate-backed AutoTaskTransferDefDao for TaskTransferDef rows. It adds no members, so every
 * operation comes from HibernateEditableDao, and the Spring bean is named AutoTaskTransferDefDao.
 */
package com.valdador.plugin.autotasktransfer.dao;

import com.valdador.plugin.autotasktransfer.entities.TaskTransferDef;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository("AutoTaskTransferDefDao")
public class AutoTaskTransferDefDaoImpl extends HibernateEditableDao<TaskTransferDef, Long> implements AutoTaskTransferDefDao
{

}
