/*
 * Data-access contract for Category rows keyed by Long, extending the generic EditableDao with
 * lookups by id, nr, name and code, plus listing, update and delete.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.Category;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface CategoryDao  extends EditableDao<Category, Long>{
	
	public Category getValueById(Long lId);

	public List<Category> getCategoryByNr(int nr);

	public boolean deleteValueByNr(Long nr);

	public void updateCategory(Category category);
	
	public List<Category> getAllCategory();
	
	public Category getCategoryByName(String sName);
	
	/**
	 * The argument is compared with the category code.
	 */
	public Category getCategoryByCode(String sName);

}
