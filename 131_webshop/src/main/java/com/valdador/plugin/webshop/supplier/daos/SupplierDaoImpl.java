/*
 * Spring repository bean that provides SupplierDao through the generic Hibernate base DAO, adding
 * no supplier-specific queries.
 */
package com.valdador.plugin.webshop.supplier.daos;

import com.valdador.plugin.webshop.supplier.entities.Supplier;
import com.valdador.pwfl.support.HibernateBaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class SupplierDaoImpl extends HibernateBaseDao<Supplier, Long> implements SupplierDao {
}
