/*
 * Sale record entity for DocStation, built on the Sold base typed on DocStation and marked JsGrid,
 * with ids from its own sequence.
 */
package com.valdador.plugin.zst.model.docstation;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.Sold;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen",
		sequenceName = "pm_modules_zst_solddocstation_seq")
public class SoldDocStation extends Sold<DocStation> {
}
