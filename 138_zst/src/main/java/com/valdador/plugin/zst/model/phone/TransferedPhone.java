/*
 * Transfer record entity for Phone, built on the Transfered base typed on Phone and marked JsGrid,
 * with ids from its own sequence.
 */
package com.valdador.plugin.zst.model.phone;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.Transfered;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen",
		sequenceName = "pm_modules_zst_transferedphone_seq")
public class TransferedPhone extends Transfered<Phone> {
}
