package com.valdador.plugin.zst.model.software;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.superclass.TransferedPart;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

/**
 * Model przechowuje informacje o przniesionym oprogramowaniu.
 * 
 */
@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_transferedsoftware_seq")
public class TransferedSoftware extends TransferedPart<Software> {

}
