package com.valdador.plugin.zst.model.superclass;

import com.valdador.plugin.zst.util.ItemState;

import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;

/**
 * Klasa bazowa dla modeli reprezentujących obiekty ewidencji (posiadających stan).
 *
 */
@MappedSuperclass
public class ItemModel extends BaseModel implements IItemModel {

	/** Stan */
	private ItemState state;

	@Override
	@Enumerated(EnumType.STRING)
	public ItemState getState() {
		return state;
	}

	public void setState(ItemState state) {
		this.state = state;
	}

}
