/*
 * Mutable cost-document model assembled from the sibling DTOs and enums, usable wherever an
 * EnovaRequestParam is expected. Counterparty, gross amount, analytical lines, payments and VAT
 * rows are nested objects or lists. Java's default constructor and Lombok's setters let callers
 * fill it field by field.
 */
package com.valdador.plugin.cpk.enova.webservice.costdocuments.dto;

import com.valdador.plugin.cpk.enova.webservice.costdocuments.enums.RodzajPodmiotu;
import com.valdador.plugin.cpk.enova.webservice.costdocuments.enums.StatusPodmiotu;
import com.valdador.plugin.cpk.enova.webservice.engine.EnovaRequestParam;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DokumentKosztowyDTO implements EnovaRequestParam {

	/**
	 * The field shares its type's name, which is legal Java; Lombok derives getPodmiotKod and
	 * setPodmiotKod.
	 */
	private PodmiotKod PodmiotKod;
	private List<ElemOpisuAnlitycznego> OpisAnalityczny;
	private String NumerDokumentu;
	private RodzajPodmiotu RodzajPodmiotu;
	/**
	 * All dates are plain strings with no parsing or checks here, so their format is whatever the
	 * caller sets.
	 */
	private String DataEwidencji;
	private String DataOperacji;
	private CurrencyDTO KwotaBrutto;
	private String DataWplywu;
	private String Opis;
	/**
	 * RodzajPodmiotu and StatusPodmiotu come from costdocuments.enums, not from the contracotrs
	 * enum of the same name.
	 */
	private StatusPodmiotu StatusPodmiotu;
	private String Definicja;
	private String NumerKorygowanego;
	private Boolean PodlegaVAT;
	private List<FeatureDTO> Features;
	private List<Platnosc> Platnosci;
	private List<PozycjaVAT> PozycjeVAT;
	
	private String DataWystawienia;
	private String DataZaewidencjonowaniaVAT;
	private String NumerDodatkowy;
}
