/*
 * Holds one row of pm_ckd_dossier_header as a JPA entity, with its id drawn from the dossier_seq
 * sequence. It also carries four transient collections of DossierRec, DossierRecLine, DossierFvat
 * and DossierFvatLine objects that JPA never loads or saves, so other code must fill them. The
 * copy constructor builds a Dossier whose collections can be changed without touching the source,
 * although the map entries are shared. keyToString renders the store_no, nr_dossier and ipao_date
 * triple for messages.
 */
package com.talrarex.util.extension.P0015.ckd.integrations.dossierdata;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Klasa reprezentująca dossier
 */
@Entity
@Table(name = "pm_ckd_dossier_header")
@SequenceGenerator(name = "dossier_seq", sequenceName = "dossier_seq")
public class Dossier {
	
	/**
	 * The persistence provider assigns this from dossier_seq on persist, and a new object holds 0
	 * until then. The copy constructor carries the value over unchanged.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator = "dossier_seq")
	@Column(name="id", unique=true, nullable=false )
	private long id;
	
	@Column(name="store_no")
	private int store_no;
	
	@Column(name="nr_dossier")
	private long nr_dossier;
	
	@Column(name="ipao_date")
	private Date ipao_date;
	
	@Column(name="dzial")
	private String dzial;
	
	@Column(name="data_zakwestionowania")
	private Date data_zakwestionowania;
	
	@Column(name="nr_dostawcy_ipao")
	private String nr_dostawcy_ipao;
	
	@Column(name="nr_oracle")
	private String nr_oracle;
	
	@Column(name="kwota_rozbieznosci")
	private double kwota_rozbieznosci;
	
	@Column(name="waluta")
	private String waluta;
	
	@Column(name="kurs_spot")
	private double kurs_spot;
	
	@Column(name="nr_zdz")
	private String nr_zdz;
	
	@Column(name="date_of_update")
	private Date date_of_update;
	
	/**
	 * Transient, so it is null after loading from the database unless setRec fills it. The copy
	 * constructor needs this and the other three collections to be non-null.
	 */
	@Transient
	private Map<Long, DossierRec> rec;
	
	@Transient
	private List<DossierRecLine> rec_line;
	
	@Transient
	private Map<Long, DossierFvat> fvat;
	
	@Transient
	private List<DossierFvatLine> fvat_line;
	
	public Dossier(){
		
	}
	
	/**
	 * Scalar fields and Date references are copied as is, so both objects share the same Date
	 * instances. Each map becomes a new HashMap holding the same DossierRec or DossierFvat
	 * objects. Each list element is rebuilt through its own copy constructor. A null collection in
	 * doss makes putAll or iterator throw NullPointerException.
	 */
	public Dossier(Dossier doss){
		this.id = doss.id;
		this.store_no = doss.store_no;
		this.nr_dossier = doss.nr_dossier;
		this.ipao_date = doss.ipao_date;
		this.dzial = doss.dzial;
		this.data_zakwestionowania = doss.data_zakwestionowania;
		this.nr_dostawcy_ipao = doss.nr_dostawcy_ipao;
		this.nr_oracle = doss.nr_oracle;
		this.kwota_rozbieznosci = doss.kwota_rozbieznosci;
		this.waluta = doss.waluta;
		this.kurs_spot = doss.kurs_spot;
		this.nr_zdz = doss.nr_zdz;
		this.date_of_update = doss.date_of_update;
		
		this.rec = new HashMap<Long, DossierRec>();
		this.rec.putAll(doss.rec);
		
		this.rec_line = new ArrayList<DossierRecLine>();
		Iterator<DossierRecLine> it = doss.rec_line.iterator();
		while(it.hasNext()){
			this.rec_line.add(new DossierRecLine(it.next()));
		}
		
		this.fvat = new HashMap<Long, DossierFvat>();
		this.fvat.putAll(doss.fvat);
		
		this.fvat_line = new ArrayList<DossierFvatLine>();
		// The copied invoice lines still point at the original Dossier and DossierFvat objects,
		// not at this copy, because DossierFvatLine's copy constructor copies those references.
		Iterator<DossierFvatLine> it_fvatl = doss.fvat_line.iterator();
		while(it_fvatl.hasNext()){
			this.fvat_line.add(new DossierFvatLine(it_fvatl.next()));
		}
	}
	
	/**
	 * Metoda zwraca klucz dossier (store_no, nr_dossier, ipao_date) jako tekst
	 */
	public String keyToString(){
		// For store_no 12 and nr_dossier 345 the text starts with a space: " {store_no: 12,
		// nr_dossier:345, ipao_date:...}". The date part uses Date.toString and reads null when
		// ipao_date is unset.
		final String ret=" {store_no: " + this.store_no + ", nr_dossier:" + this.nr_dossier + ", ipao_date:" + this.ipao_date + "}";
		return ret;
	}

	
	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getStore_no() {
		return this.store_no;
	}

	public void setStore_no(int store_no) {
		this.store_no = store_no;
	}

	public long getNr_dossier() {
		return this.nr_dossier;
	}

	public void setNr_dossier(long nr_dossier) {
		this.nr_dossier = nr_dossier;
	}

	public Date getIpao_date() {
		return this.ipao_date;
	}
	
	public void setIpao_date(Date ipao_date) {
		this.ipao_date = ipao_date;
	}
	
	public String getDzial() {
		return this.dzial;
	}
	
	public void setDzial(String dzial) {
		this.dzial = dzial;
	}
	
	public Date getData_zakwestionowania() {
		return this.data_zakwestionowania;
	}
	
	public void setData_zakwestionowania(Date data_zakwestionowania) {
		this.data_zakwestionowania = data_zakwestionowania;
	}
	
	public double getKwota_rozbieznosci() {
		return this.kwota_rozbieznosci;
	}
	
	public void setKwota_rozbieznosci(double kwota_rozbieznosci) {
		this.kwota_rozbieznosci = kwota_rozbieznosci;
	}
	
	public String getNr_dostawcy_ipao() {
		return this.nr_dostawcy_ipao;
	}
	
	public void setNr_dostawcy_ipao(String nr_dostawcy_ipao) {
		this.nr_dostawcy_ipao = nr_dostawcy_ipao;
	}

	public String getNr_oracle() {
		return this.nr_oracle;
	}
	
	public void setNr_oracle(String nr_oracle) {
		this.nr_oracle = nr_oracle;
	}

	public String getWaluta() {
		return this.waluta;
	}
	
	public void setWaluta(String waluta) {
		this.waluta = waluta;
	}

	public double getKurs_spot() {
		return this.kurs_spot;
	}
	
	public void setKurs_spot(double kurs_spot) {
		this.kurs_spot = kurs_spot;
	}
	
	public String getNr_zdz() {
		return this.nr_zdz;
	}
	
	public void setNr_zdz(String nr_zdz) {
		this.nr_zdz = nr_zdz;
	}

	public Date getDate_of_update() {
		return this.date_of_update;
	}
	
	public void setDate_of_update(Date date_of_update) {
		this.date_of_update = date_of_update;
	}

	/**
	 * Returns the live map, not a copy, so changes a caller makes affect this dossier.
	 */
	public Map<Long, DossierRec> getRec() {
		return this.rec;
	}
	
	public void setRec(Map<Long, DossierRec> rec) {
		this.rec = rec;
	}

	public List<DossierRecLine> getRec_line() {
		return this.rec_line;
	}
	
	public void setRec_line(List<DossierRecLine> rec_line) {
		this.rec_line = rec_line;
	}

	public Map<Long, DossierFvat> getFvat() {
		return this.fvat;
	}
	
	public void setFvat(Map<Long, DossierFvat> fvat) {
		this.fvat = fvat;
	}

	public List<DossierFvatLine> getFvat_line() {
		return this.fvat_line;
	}
	
	public void setFvat_line(List<DossierFvatLine> fvat_line) {
		this.fvat_line = fvat_line;
	}
	
}
