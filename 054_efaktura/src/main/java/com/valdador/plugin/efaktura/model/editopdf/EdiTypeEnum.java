package com.valdador.plugin.efaktura.model.editopdf;

import com.valdador.plugin.efaktura.model.EnumUserType;
import com.valdador.plugin.efaktura.util.EdiType;

/**
 * Stores an EDI type by its name, e.g. "UN/EDIFACT D96A".
 */
public class EdiTypeEnum extends EnumUserType<EdiType> {

	public EdiTypeEnum() {
		super(EdiType.class, EdiType::getName, EdiType::getByName);
	}
}
