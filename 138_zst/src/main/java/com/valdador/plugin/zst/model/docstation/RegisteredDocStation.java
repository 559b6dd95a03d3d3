/*
 * Registration record for DocStation, built on the Registered base typed on DocStation and marked
 * JsGrid, binding the shared generator name to its own sequence.
 */
package com.valdador.plugin.zst.model.docstation;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.Registered;

import javax.persistence.SequenceGenerator;

@JsGrid
@SequenceGenerator(name = "pm_modules_zst_idgen",
		sequenceName = "pm_modules_zst_registereddocstation_seq")
public class RegisteredDocStation extends Registered<DocStation> {
}
