/*
 * Holds three optional callback URLs, each with its own getter and setter.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import java.net.URI;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class SubscriptionCreate {

	/**
	 * Typed as URI, unlike the other two callback URLs, which are kept as plain strings.
	 */
	@Setter
	@Getter
	@Nullable
	private URI messageCallbackUrl;

	@Setter
	@Getter
	@Nullable
	private String evidenceCallbackUrl;

	@Setter
	@Getter
	@Nullable
	private String inboxCallbackUrl;
}
