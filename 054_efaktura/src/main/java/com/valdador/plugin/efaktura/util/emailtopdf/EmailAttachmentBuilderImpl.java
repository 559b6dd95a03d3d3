/*
 * Builds EmailAttachment values whose size is stored as readable text rather than a byte count.
 */
package com.valdador.plugin.efaktura.util.emailtopdf;

import org.apache.commons.io.FileUtils;

public class EmailAttachmentBuilderImpl implements EmailAttachmentBuilder {

	@Override
	public EmailAttachment build(String name, int size) {
		EmailAttachment attachment = new EmailAttachment();
		attachment.setName(name);
		attachment.setSize(buildFormattedSize(size));
		return attachment;
	}

	/**
	 * Commons IO rounds down to whole units, so 1500 gives "1 KB" and 2048 gives "2 KB".
	 */
	private String buildFormattedSize(int size) {
		return FileUtils.byteCountToDisplaySize(size);
	}

}
