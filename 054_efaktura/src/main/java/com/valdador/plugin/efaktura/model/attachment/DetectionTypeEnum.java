package com.valdador.plugin.efaktura.model.attachment;

import com.valdador.plugin.efaktura.model.EnumUserType;
import com.valdador.plugin.efaktura.util.AttachmentDetectionType;

/**
 * Stores an attachment detection type by its name, e.g. "TEMPLATEMISMATCH".
 */
public class DetectionTypeEnum extends EnumUserType<AttachmentDetectionType> {

	public DetectionTypeEnum() {
		super(AttachmentDetectionType.class, AttachmentDetectionType::getName, AttachmentDetectionType::getByName);
	}
}
