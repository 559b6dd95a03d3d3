/*
 * Result holder with a required status, plus an optional notification id, e-delivery address and
 * notification kind.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class SuccessInfo {

	@Setter
	@Getter
	@Nonnull
	private String status;

	@Setter
	@Getter
	@Nullable
	private String notificationId;

	/**
	 * The explicit name matters because Jackson would otherwise derive "edeliveryAddress" from the
	 * Lombok getter getEDeliveryAddress and miss this key.
	 */
	@Setter
	@Getter
	@Nullable
	@JsonProperty("eDeliveryAddress")
	private String eDeliveryAddress;

	@Setter
	@Getter
	@Nullable
	private NotificationEnum notification;
}
