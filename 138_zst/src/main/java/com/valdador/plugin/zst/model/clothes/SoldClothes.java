/*
 * Sale record entity for Clothes, built on the Sold base typed on Clothes and marked JsGrid, with
 * ids from its own sequence.
 */
package com.valdador.plugin.zst.model.clothes;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.Sold;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen",
		sequenceName = "pm_modules_zst_soldclothes_seq")
public class SoldClothes extends Sold<Clothes> {}
