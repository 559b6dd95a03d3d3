/*
 * Restoration record entity for Device, built on the Restored base typed on Device and marked
 * JsGrid, with ids from its own sequence.
 */
package com.valdador.plugin.zst.model.device;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.Restored;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen",
		sequenceName = "pm_modules_zst_restoreddevice_seq")
public class RestoredDevice extends Restored<Device> {
}
