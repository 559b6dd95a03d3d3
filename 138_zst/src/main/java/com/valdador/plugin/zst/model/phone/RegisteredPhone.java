/*
 * Registration record entity for Phone, built on the Registered base typed on Phone and marked
 * JsGrid, with ids from its own sequence.
 */
package com.valdador.plugin.zst.model.phone;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.Registered;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen",
		sequenceName = "pm_modules_zst_registeredphone_seq")
public class RegisteredPhone extends Registered<Phone> {
}
