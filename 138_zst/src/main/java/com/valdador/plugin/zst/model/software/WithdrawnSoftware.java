package com.valdador.plugin.zst.model.software;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.WithdrawnPart;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

/**   
 * Model przechowuje informacje o wycofanym oprogramowaniu.
 * 
 */
@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_withdrawnsoftware_seq")
public class WithdrawnSoftware extends WithdrawnPart<Software> {
	
}
