package com.valdador.plugin.zst.model.sim;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.Transfered;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

/**
 * Model przechowuje informacje o przniesionych kartach SIM.
 * 
 */
@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_transferedsim_seq")
public class TransferedSim extends Transfered<Sim> {

}
