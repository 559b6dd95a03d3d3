/*
 * Sale record for an Asset, inheriting all fields from the generic Sold superclass, with a
 * separate id sequence.
 */
package com.valdador.plugin.zst.model.asset;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.Sold;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_soldasset_seq")
public class SoldAsset extends Sold<Asset> {
}
