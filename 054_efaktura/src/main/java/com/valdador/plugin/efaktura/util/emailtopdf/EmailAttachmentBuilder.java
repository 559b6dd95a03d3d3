/*
 * Contract for turning an attachment name and byte size into an EmailAttachment.
 */
package com.valdador.plugin.efaktura.util.emailtopdf;

public interface EmailAttachmentBuilder {

	public abstract EmailAttachment build(String name, int size);
}
