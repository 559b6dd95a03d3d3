/*
 * Contractor payment amount, method, deadline and currency, built only through the builder and
 * serialized from private fields via their @JsonProperty keys.
 */
package com.valdador.plugin.plusoptimaintegrator.optima.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.joda.time.LocalDate;

@Builder
@AllArgsConstructor
public class ContractorPaymentDto {
	@JsonProperty("kwotaPlatnosci")
	private Double amount;
	@JsonProperty("formaPlatnosci")
	private String paymentMethod;
	/**
	 * The format makes the deadline year-month-day text rather than a numeric or object form.
	 */
	@JsonProperty("terminPlatnosci")
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
	private LocalDate paymentDeadline;
	@JsonProperty("walutaPlatnosci")
	private String currency;

}
