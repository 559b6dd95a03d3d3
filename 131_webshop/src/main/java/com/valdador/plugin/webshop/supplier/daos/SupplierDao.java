/*
 * Data-access contract for Supplier entities keyed by their Long database id.
 */
package com.valdador.plugin.webshop.supplier.daos;

import com.valdador.plugin.webshop.supplier.entities.Supplier;
import com.valdador.pwfl.support.BaseDao;

public interface SupplierDao extends BaseDao<Supplier, Long> {
}
