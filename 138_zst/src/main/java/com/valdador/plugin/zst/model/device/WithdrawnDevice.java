/*
 * Withdrawal record entity for Device, built on the Withdrawn base typed on Device and marked
 * JsGrid, with ids from its own sequence.
 */
package com.valdador.plugin.zst.model.device;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.Withdrawn;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen",
		sequenceName = "pm_modules_zst_withdrawndevice_seq")
public class WithdrawnDevice extends Withdrawn<Device> {
}
