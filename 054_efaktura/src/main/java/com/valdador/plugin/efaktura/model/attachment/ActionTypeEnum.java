package com.valdador.plugin.efaktura.model.attachment;

import com.valdador.plugin.efaktura.model.EnumUserType;
import com.valdador.plugin.efaktura.util.AttachmentActionType;

/**
 * Stores an attachment action type by its name, e.g. "ADDTODOCCLASS".
 */
public class ActionTypeEnum extends EnumUserType<AttachmentActionType> {

	public ActionTypeEnum() {
		super(AttachmentActionType.class, AttachmentActionType::getName, AttachmentActionType::getByName);
	}
}
