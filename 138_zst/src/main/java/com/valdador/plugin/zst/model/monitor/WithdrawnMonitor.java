/*
 * Withdrawal record entity for Monitor, built on WithdrawnPart rather than Withdrawn, typed on
 * Monitor and marked JsGrid, with ids from its own sequence.
 */
package com.valdador.plugin.zst.model.monitor;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.WithdrawnPart;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen",
		sequenceName = "pm_modules_zst_withdrawnmonitor_seq")
public class WithdrawnMonitor extends WithdrawnPart<Monitor> {
}
