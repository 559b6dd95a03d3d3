/*
 * Restoration record for DocStation, built on the Restored base typed on DocStation and marked
 * JsGrid, binding the generator name to its own sequence.
 */
package com.valdador.plugin.zst.model.docstation;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.Restored;

import javax.persistence.SequenceGenerator;

@JsGrid
@SequenceGenerator(name = "pm_modules_zst_idgen",
		sequenceName = "pm_modules_zst_restoreddocstation_seq")
public class RestoredDocStation extends Restored<DocStation> {
}
