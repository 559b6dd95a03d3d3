/*
 * Holds the values of one document record as a mutable bean, with Lombok generating accessors,
 * equality and a string form. Most date fields are stored as Joda DateTime, but their hand-written
 * setters accept a LocalDate and store it at midnight, so the stored value carries no time of day.
 * Lombok skips a setter when a method with the same name and parameter count already exists, so
 * those date fields can only be set from a LocalDate, while their getters still return DateTime.
 */
package com.valdador.plugin.symfonia.intergration.algorythm;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import lombok.Data;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@ToString
@Slf4j
@Data
public class FormData {

	private String skrotDokumentu;
	private Integer numerDokumentu;
	private Integer identyfikatorKontrahenta;
	private String nazwaDokumentu;
	private String tresc;
	private DateTime dataWrowadzeniaDokumentu;
	private DateTime dataDokumentu;
	private DateTime dataOperacjiGospodarczej;
	private DateTime dataWplywu;
	private Double kwotaDokumentuWPLN;
	private Double kwotaDokumentuWWalucie;
	private String waluta;
  	private String nazwaKor;
  	private DateTime dataDokumentuKorygowanego;
	private String sygnatura;
	private Short typRozrachunkuDokumenty;
	private DateTime terminPlatnosci;
	private Short zapsisRwonoleglyDla4;
	private Short zapsisRwonoleglyDla5;

	//Kolumny NI
	private String[] kontoSymfonia;
	private Double kwotaNetto;
	private Double kwotaBrutto;
	private Double kwotaBruttoWalucie;
	private Double kwotaNettoWalucie;
	private Double[] kwotaCzastkowa;
	private Double[] kwotaWWalucieCzastkowa;
	private String[] mpkSymfonia;
	private Double[] vatCzastkowy;
	private Double[] wVatCzastkowy;
	private String[] opis;
	
	private Short typRozrachunkuZapisy;
	private String konto201;
	private String konto221;
	private String konto490;
	private DateTime okres;
	private String[] konto221Lista;

	private String tableNameRokID;
	private Boolean czyAutoProcedura;
	private Integer rokKsiegowania;
	private Integer rejId;
	private Double[] stawki;
	private String processId;

	//Flagi
	private Boolean grupowaniePoKontoSymfonia;
	private Boolean zapisRownolegly;
	private Boolean documentNOT;
	private Short mppFlags;
	private String kontoPlatnosci;

	//Danie KH
	private Integer daneKh;
	private String khNazwa;
	private String khNip;
	private String khKraj;
	private String khMiejscowosc;
	private String khUlica;
	private String khDom;
	private String khLokal;
	private String khKodPocztowy;
	private String khPoczta;
	private Integer znacznik;
	private Double kursCitPit;
	private Double kursVat;
	/**
	 * These DateTime fields, like terminPlatnosciZapisy below, have no hand-written setter, so the
	 * Lombok setter takes a DateTime directly and keeps any time of day the caller supplies.
	 */
	private DateTime dataOdprawy;
	private String numerKsef;
	private DateTime dataWystawieniaKsef;
	private String pochodzenie;
	private Integer znacznikTran;
	private String guidEarch;
	private String numerKsefKor;
	private String atrJpkV7;
	private String krajDostawy;
	private String krajWysylki;
    private Short rodzajDostawy;
    private DateTime korektaOSS;
    
    private DateTime terminPlatnosciZapisy;
	//Wymiary
    private String wymiar01;
    private String wymiar02;
    private String wymiar03;
    private String wymiar04;
    private String wymiar05;
    private String wymiar06;
    private String wymiar07;
    private String wymiar08;
    private String wymiar09;
    private String wymiar10;
    private Double kurs;
    private Integer znacznikTranZapisy;
    private String kontoPlatnosciZapisy;
	/**
	 * A null argument clears the field. Any other date is combined with 00:00:00 in the JVM's
	 * default time zone, so the stored instant depends on that zone's offset.
	 */
	public void setDataDokumentuKorygowanego(LocalDate dataDokumentuKorygowanego){
		if (dataDokumentuKorygowanego!=null){
			LocalTime lTime= new LocalTime(0,0,0);
			this.dataDokumentuKorygowanego=dataDokumentuKorygowanego.toDateTime(lTime);
		}else this.dataDokumentuKorygowanego=null;

	}
	/**
	 * Handles null and time of day the same way as the setter above.
	 */
	public void setDataOperacjiGospodarczej(LocalDate dataOperacjiGospodarczej){
		if (dataOperacjiGospodarczej!=null){
			LocalTime lTime= new LocalTime(0,0,0);
			this.dataOperacjiGospodarczej=dataOperacjiGospodarczej.toDateTime(lTime);
		}else this.dataOperacjiGospodarczej=null;

	}

  /**
   * Same null-to-null rule and midnight conversion as the setters above.
   */
  public void setDataWrowadzeniaDokumentu(LocalDate dataWrowadzeniaDokumentu) {
  	if (dataWrowadzeniaDokumentu!=null){
		LocalTime time = new LocalTime(0,0,0);
		this.dataWrowadzeniaDokumentu = dataWrowadzeniaDokumentu.toDateTime(time);
	}else this.dataWrowadzeniaDokumentu=null;
  }

  public void setDataDokumentu(LocalDate dataDoc) {
    if (dataDoc!=null){
		LocalTime time = new LocalTime(0,0,0);
		this.dataDokumentu = dataDoc.toDateTime(time);
	}else this.dataDokumentu=null;
  }

  /**
   * There is no null check here, so callers must pass a non-null date. The value is stored as
   * midnight in the default zone.
   */
  public void setDataWplywu(LocalDate dataWplywu) {
    LocalTime lTime = new LocalTime(0, 0, 0);
    this.dataWplywu = dataWplywu.toDateTime(lTime);
  }

  /**
   * Requires a non-null date, as in setDataWplywu, and stores it at midnight.
   */
  public void setTerminPlatnosci(LocalDate terminPlatnosci) {
    LocalTime lTime = new LocalTime(0, 0, 0);
    this.terminPlatnosci = terminPlatnosci.toDateTime(lTime);
  }

  /**
   * Requires a non-null date and stores midnight of that day in okres.
   */
  public void setOkres(LocalDate localDate) {
    LocalTime lTime = new LocalTime(0, 0, 0);
    this.okres = localDate.toDateTime(lTime);
  }

}
