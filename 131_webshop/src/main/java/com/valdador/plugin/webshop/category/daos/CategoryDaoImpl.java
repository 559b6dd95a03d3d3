/*
 * Hibernate-backed implementation of CategoryDao.
 */
package com.valdador.plugin.webshop.category.daos;

import com.valdador.plugin.webshop.category.entities.Category;
import com.valdador.pwfl.support.HibernateBaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class CategoryDaoImpl extends HibernateBaseDao<Category, Long> implements CategoryDao {
}
