/*
 * Data access contract for Category entities with Long keys that adds nothing to the inherited
 * base operations.
 */
package com.valdador.plugin.webshop.category.daos;

import com.valdador.plugin.webshop.category.entities.Category;
import com.valdador.pwfl.support.BaseDao;

public interface CategoryDao extends BaseDao<Category, Long> {
}
