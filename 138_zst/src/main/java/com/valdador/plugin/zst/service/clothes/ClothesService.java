/*
 * Declares the operations on clothes items on top of the generic BaseService keyed by Long:
 * adding, withdrawing, selling, transferring and restoring an item, reading its event history,
 * bulk deletion and lookup by import id.
 */
package com.valdador.plugin.zst.service.clothes;

import com.valdador.plugin.zst.dao.clothes.ClothesDao;
import com.valdador.plugin.zst.model.clothes.Clothes;
import com.valdador.plugin.zst.model.clothes.SoldClothes;
import com.valdador.plugin.zst.model.clothes.TransferedClothes;
import com.valdador.plugin.zst.model.clothes.WithdrawnClothes;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.BaseService;

import java.util.List;

public interface ClothesService extends BaseService<Clothes, Long, ClothesDao> {
	public void addClothes(Clothes clothes, User initiator) throws Exception;

	public WithdrawnClothes withdraw(Clothes asset, User withdrawing, String comment);

	SoldClothes sell(Clothes asset, User customer, SoldClothes soldClothes);

	TransferedClothes transfer(Clothes asset, User customer);

	/**
	 * When accepted is false, the implementation starts an approval process instead of restoring
	 * the item.
	 */
	public void restore(Long withdrawnId, User restoredUser, Long ownerId, boolean accepted) throws Exception;

	public List getHistory(Long id);
	
	public void deleteAll();
	
	public Clothes findByImportId(Integer id);
}
