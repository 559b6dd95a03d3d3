/*
 * Creates a new PartialAttachment per call, fills the shared configuration id, process id and
 * amount through buildBase, then sets the one key slot matching the overload. The two unused key
 * slots always receive the empty placeholder constants rather than null. Overload choice follows
 * the static type of the key argument, so a bare null key does not compile.
 */
package com.valdador.plugin.pzmodule.resolver.partialattachment;

import com.valdador.plugin.pzmodule.model.partialattachment.PartialAttachment;

import org.springframework.stereotype.Component;

@Component
public class PartialAttachmentResolverImpl implements PartialAttachmentResolver {

	/**
	 * Placeholders written into key slots that the chosen overload does not use.
	 */
	private final static String EMPTY_STRING_VALUE = "";
	private final static Long EMPTY_INT_VALUE = -1L;
	private final static Double EMPTY_FLOAT_VALUE = -1.0d;

	@Override
	public PartialAttachment resolve(String configurationId, String processId, String stringPrimaryKeyValue, Double amount) {
		PartialAttachment partialAttachment = buildBase(configurationId, processId, amount);
		// A null string key is stored as is; only the other two slots get placeholders.
		partialAttachment.setStringPrimaryKeyValue(stringPrimaryKeyValue);
		partialAttachment.setIntPrimaryKeyValue(EMPTY_INT_VALUE);
		partialAttachment.setFloatPrimaryKeyValue(EMPTY_FLOAT_VALUE);
		return partialAttachment;
	}

	@Override
	public PartialAttachment resolve(String configurationId, String processId, Long intPrimaryKeyValue, Double amount) {
		PartialAttachment partialAttachment = buildBase(configurationId, processId, amount);
		partialAttachment.setIntPrimaryKeyValue(intPrimaryKeyValue);
		partialAttachment.setStringPrimaryKeyValue(EMPTY_STRING_VALUE);
		partialAttachment.setFloatPrimaryKeyValue(EMPTY_FLOAT_VALUE);
		return partialAttachment;
	}

	@Override
	public PartialAttachment resolve(String configurationId, String processId, Double floatPrimaryKeyValue, Double amount) {
		PartialAttachment partialAttachment = buildBase(configurationId, processId, amount);
		partialAttachment.setFloatPrimaryKeyValue(floatPrimaryKeyValue);
		partialAttachment.setStringPrimaryKeyValue(EMPTY_STRING_VALUE);
		partialAttachment.setIntPrimaryKeyValue(EMPTY_INT_VALUE);
		return partialAttachment;
	}

	/**
	 * Sets only the fields common to all three overloads; the key slots stay at their defaults
	 * until the caller fills them.
	 */
	private PartialAttachment buildBase(String configurationId, String processId, Double amount) {
		PartialAttachment partialAttachment = new PartialAttachment();
		partialAttachment.setConfigurationId(configurationId);
		partialAttachment.setProcessId(processId);
		partialAttachment.setAmount(amount);
		return partialAttachment;
	}
}
