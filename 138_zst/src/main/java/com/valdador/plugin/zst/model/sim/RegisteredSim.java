package com.valdador.plugin.zst.model.sim;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.Registered;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

/**
 * Model przechowuje informacje o zarejestrowanych kartach SIM.
 * 
 */
@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_registeredsim_seq")
public class RegisteredSim extends Registered<Sim> {

}
