package com.valdador.plugin.zst.model.sim;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.Withdrawn;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

/**   
 * Model przechowuje informacje o wycofanych kartach SIM.
 * 
 */
@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_withdrawnsim_seq")
public class WithdrawnSim extends Withdrawn<Sim> {
	
}
