package com.valdador.plugin.zst.model.software;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.SoldPart;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

/**   
 * Model przechowuje informacje o sprzedanym oprogramowaniu.
 * 
 */
@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_soldsoftware_seq")
public class SoldSoftware extends SoldPart<Software> {
}
