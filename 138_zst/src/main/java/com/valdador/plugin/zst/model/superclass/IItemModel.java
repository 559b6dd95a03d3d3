package com.valdador.plugin.zst.model.superclass;

import com.valdador.plugin.zst.util.ItemState;

/**
 * Interfejs bazowy dla wszystkich modeli reprezentujących obiekty w systemie. 
 *
 */
public interface IItemModel extends IBaseModel {

	/**
	 * The only member IItemModel adds to IBaseModel: the object's state.
	 */
	public ItemState getState();
}
