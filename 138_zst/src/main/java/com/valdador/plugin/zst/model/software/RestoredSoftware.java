package com.valdador.plugin.zst.model.software;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.Restored;

import javax.persistence.SequenceGenerator;

/**   
 * Model przechowuje informacje o restorowanym oprogramowaniu.
 * 
 */
@JsGrid
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_restoredsoftware_seq")
public class RestoredSoftware extends Restored<Software> {
	
}
