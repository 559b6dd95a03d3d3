/*
 * Keeps one list of attachment specifications per thread in a static ThreadLocal, so code on that
 * thread reads with get what set stored, or null if nothing was set.
 */
package com.valdador.plugin.pwe.documentation.object;

import com.valdador.plugin.pwe.documentation.specification.AttachmentSpecification;

import java.util.List;

public abstract class AttachmentSpecificationsHolder {

	private static final ThreadLocal<List<AttachmentSpecification>> attachmentSpecifications = new ThreadLocal<>();

	public static void set(List<AttachmentSpecification> attachmentSpecifications) {
		AttachmentSpecificationsHolder.attachmentSpecifications.set(attachmentSpecifications);
	}

	public static List<AttachmentSpecification> get() {
		return attachmentSpecifications.get();
	}

	/**
	 * Removes this thread's entry so a reused thread does not see an earlier list.
	 */
	public static void reset() {
		attachmentSpecifications.remove();
	}
}
