/*
 * Restoration record for Monitor, built on the Restored base typed on Monitor and marked JsGrid,
 * binding the generator name to its own sequence.
 */
package com.valdador.plugin.zst.model.monitor;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.Restored;

import javax.persistence.SequenceGenerator;

@JsGrid
@SequenceGenerator(name = "pm_modules_zst_idgen",
		sequenceName = "pm_modules_zst_restoredmonitor_seq")
public class RestoredMonitor extends Restored<Monitor> {
}
