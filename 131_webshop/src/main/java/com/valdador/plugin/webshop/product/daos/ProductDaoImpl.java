/*
 * Spring repository bean for Product whose persistence operations all come from HibernateBaseDao;
 * it declares no methods of its own.
 */
package com.valdador.plugin.webshop.product.daos;

import com.valdador.plugin.webshop.product.entities.Product;
import com.valdador.pwfl.support.HibernateBaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class ProductDaoImpl extends HibernateBaseDao<Product, Long> implements ProductDao {

}
