/*
 * Provides Hibernate-backed data access for AddressBook as a Spring repository, inheriting every
 * operation from HibernateEditableDao.
 */
package com.valdador.plugin.drosed.db.dao;

import com.valdador.plugin.drosed.db.entity.AddressBook;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class AddressBookDaoImpl extends HibernateEditableDao<AddressBook, Long> implements AddressBookDao {

}
