/*
 * Transfer record for an Asset; every field is inherited from the generic Transfered superclass,
 * with its own id sequence.
 */
package com.valdador.plugin.zst.model.asset;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.Transfered;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_transferedasset_seq")
public class TransferedAsset extends Transfered<Asset> {
}
