/*
 * Builds partial attachment records keyed by a string, integer or floating-point primary key, plus
 * an amount.
 */
package com.valdador.plugin.pzmodule.resolver.partialattachment;

import com.valdador.plugin.pzmodule.model.partialattachment.PartialAttachment;

public interface PartialAttachmentResolver {

	PartialAttachment resolve(String configurationId, String processId, String stringPrimaryKeyValue, Double amount);

	PartialAttachment resolve(String configurationId, String processId, Long intPrimaryKeyValue, Double amount);

	PartialAttachment resolve(String configurationId, String processId, Double floatPrimaryKeyValue, Double amount);
}
