/*
 * Registration record for an Asset; all data comes from the generic Registered superclass, stored
 * under its own id sequence.
 */
package com.valdador.plugin.zst.model.asset;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.Registered;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_registeredasset_seq")
public class RegisteredAsset extends Registered<Asset> {

}
