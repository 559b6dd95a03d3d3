package com.valdador.plugin.zst.model.software;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.Registered;

import javax.persistence.SequenceGenerator;

/**
 * Model przechowuje informacje o zarejestrowanym oprogramowaniu.
 * 
 */
@JsGrid
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_registeredsoftware_seq")
public class RegisteredSoftware extends Registered<Software> {

}
