/*
 * Hibernate-backed LastTransferInfoDao that adds no members. The Spring bean is registered as
 * lastTransferInfofDao, and injection by name must use exactly that spelling.
 */
package com.valdador.plugin.autotasktransfer.dao;

import com.valdador.plugin.autotasktransfer.entities.LastTransferInfo;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository("lastTransferInfofDao")
public class LastTransferInfoDaoImpl extends HibernateEditableDao<LastTransferInfo, Long> implements LastTransferInfoDao {

}
