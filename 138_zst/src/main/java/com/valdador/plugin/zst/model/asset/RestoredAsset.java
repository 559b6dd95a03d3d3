/*
 * Restoration record for an Asset, built entirely on the generic Restored superclass, with its own
 * id sequence.
 */
package com.valdador.plugin.zst.model.asset;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.Restored;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_restoredasset_seq")
public class RestoredAsset extends Restored<Asset> {

}
