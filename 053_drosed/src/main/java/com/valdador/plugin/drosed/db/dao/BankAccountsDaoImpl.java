/*
 * Provides Hibernate-backed data access for BankAccounts as a Spring repository, inheriting every
 * operation from HibernateEditableDao.
 */
package com.valdador.plugin.drosed.db.dao;

import com.valdador.plugin.drosed.db.entity.BankAccounts;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class BankAccountsDaoImpl extends HibernateEditableDao<BankAccounts, Long> implements BankAccountsDao {

}
