/*
 * One decree line with account, VAT and amounts, mutable through Lombok accessors and serialized
 * under annotated keys.
 */
package com.valdador.plugin.plusoptimaintegrator.optima.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
public class DecreePositionDto {

	/**
	 * The uppercase field name gives Lombok accessors getMPKNumber and setMPKNumber, while the
	 * explicit key keeps the JSON name mpk.
	 */
	@JsonProperty("mpk")
	private String MPKNumber;

	@JsonProperty("konto")
	private String account;

	@JsonProperty("opisPozycji")
	private String positionDescription;

	@JsonProperty("stawkaVAT")
	private String VATRate;

	/**
	 * Gross, net and VAT amounts are stored independently; nothing here requires gross to equal
	 * net plus VAT.
	 */
	@JsonProperty("vat")
	private Double VATAmount;

	@JsonProperty("kwotaBruttoPos")
	private Double positionGrossAmount;

	@JsonProperty("kwotaNettoPos")
	private Double positionNetAmount;

	@JsonProperty("rodzaj")
	private String costType;

	@JsonProperty("odliczenia")
	private String deduction;

}
