package com.valdador.plugin.efaktura.model.mailtocopy;

import com.valdador.plugin.efaktura.model.EnumUserType;
import com.valdador.plugin.efaktura.util.MailToCopyType;

/**
 * Stores the kind of a mail to copy by its name, e.g. "PROCESSED".
 */
public class MailTypeEnum extends EnumUserType<MailToCopyType> {

	public MailTypeEnum() {
		super(MailToCopyType.class, MailToCopyType::getName, MailToCopyType::getByName);
	}
}
