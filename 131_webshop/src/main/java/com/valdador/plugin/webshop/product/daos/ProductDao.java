/*
 * DAO contract for Product entities with Long ids, inheriting every operation from BaseDao.
 */
package com.valdador.plugin.webshop.product.daos;

import com.valdador.plugin.webshop.product.entities.Product;
import com.valdador.pwfl.support.BaseDao;

public interface ProductDao extends BaseDao<Product, Long> {
}
