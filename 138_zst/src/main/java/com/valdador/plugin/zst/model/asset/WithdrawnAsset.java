/*
 * Withdrawal record for an Asset, inheriting every field from the generic Withdrawn superclass,
 * with its own id sequence.
 */
package com.valdador.plugin.zst.model.asset;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.Withdrawn;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_withdrawnasset_seq")
public class WithdrawnAsset extends Withdrawn<Asset> {

}
