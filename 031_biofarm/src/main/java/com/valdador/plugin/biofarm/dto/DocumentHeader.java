/*
 * Mutable carrier for one document header: company, supplier, currency, amount, dates and
 * reference fields, set and read through accessors with no validation. Dates are java.sql.Date
 * values and amounts are boxed Doubles, so any of them can be null. Lombok's @ToString builds the
 * text form from the fields.
 */
package com.valdador.plugin.biofarm.dto;

import java.sql.Date;

import lombok.ToString;

/**
 * The generated toString prints every field, so null values appear in the output as the text null.
 */
@ToString
public class DocumentHeader {
	
	private String bukrs;
	/**
	 * The getter and setter use this exact spelling, getDocuentId and setDocuentId, so any code
	 * that maps properties by name must use it too.
	 */
	private String docuentId;
	private String fi_mm_flag;
	/**
	 * java.sql.Date holds a calendar date for a SQL DATE column, and its toString gives the
	 * yyyy-mm-dd form.
	 */
	private Date doc_date;
	private String pmnttrms;
	private String currency;
	/**
	 * Boxed rather than primitive, so an unset rate reads back as null, not 0.0. Unboxing a null
	 * value throws NullPointerException.
	 */
	private Double exch_rate;
	private Double gross_amount;
	private String ref_doc_no;
	private String orgin_ref_doc_no;
	private String doc_type;
	private Date pstng_date;
	private String invoice_ind;
	private String lifnr;
	private String bvtyp;
	private String pmnt_block; 
	private String item_text;
	private Date bline_Date;
	private Date vatdate;
	private String lifnrPrac;
	private String pymtmeth;
	private String nrKsef;
	private Date dataKsef;

	/**
	 * Accessor names copy the field names, underscores included (getFi_mm_flag, getBline_Date), so
	 * reflection-based property names follow these exact spellings.
	 */
	public String getBukrs() {
		return bukrs;
	}
	public String getDocuentId() {
		return docuentId;
	}
	public String getFi_mm_flag() {
		return fi_mm_flag;
	}
	public Date getDoc_date() {
		return doc_date;
	}
	public String getPmnttrms() {
		return pmnttrms;
	}
	public String getCurrency() {
		return currency;
	}
	public Double getExch_rate() {
		return exch_rate;
	}
	public Double getGross_amount() {
		return gross_amount;
	}
	public String getRef_doc_no() {
		return ref_doc_no;
	}
	public String getOrgin_ref_doc_no() {
		return orgin_ref_doc_no;
	}
	public String getDoc_type() {
		return doc_type;
	}
	public Date getPstng_date() {
		return pstng_date;
	}
	public String getInvoice_ind() {
		return invoice_ind;
	}
	public String getLifnr() {
		return lifnr;
	}
	public String getBvtyp() {
		return bvtyp;
	}
	public String getPmnt_block() {
		return pmnt_block;
	}
	public String getItem_text() {
		return item_text;
	}
	public Date getBline_Date() {
		return bline_Date;
	}
	public Date getVatdate() {
		return vatdate;
	}
	public String getLifnrPrac() {
		return lifnrPrac;
	}
	public String getPymtmeth() {
		return pymtmeth;
	}
	public String getNrKsef() {
		return nrKsef;
	}
	public Date getDataKsef() {
		return dataKsef;
	}
	/**
	 * Setters store the argument as given, null included; no format or range is checked anywhere
	 * in the class.
	 */
	public void setBukrs(String bukrs) {
		this.bukrs = bukrs;
	}
	public void setDocuentId(String docuentId) {
		this.docuentId = docuentId;
	}
	public void setFi_mm_flag(String fi_mm_flag) {
		this.fi_mm_flag = fi_mm_flag;
	}
	public void setDoc_date(Date doc_date) {
		this.doc_date = doc_date;
	}
	public void setPmnttrms(String pmnttrms) {
		this.pmnttrms = pmnttrms;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setExch_rate(Double exch_rate) {
		this.exch_rate = exch_rate;
	}
	public void setGross_amount(Double gross_amount) {
		this.gross_amount = gross_amount;
	}
	public void setRef_doc_no(String ref_doc_no) {
		this.ref_doc_no = ref_doc_no;
	}
	public void setOrgin_ref_doc_no(String orgin_ref_doc_no) {
		this.orgin_ref_doc_no = orgin_ref_doc_no;
	}
	public void setDoc_type(String doc_type) {
		this.doc_type = doc_type;
	}
	public void setPstng_date(Date pstng_date) {
		this.pstng_date = pstng_date;
	}
	public void setInvoice_ind(String invoice_ind) {
		this.invoice_ind = invoice_ind;
	}
	public void setLifnr(String lifnr) {
		this.lifnr = lifnr;
	}
	public void setBvtyp(String bvtyp) {
		this.bvtyp = bvtyp;
	}
	public void setPmnt_block(String pmnt_block) {
		this.pmnt_block = pmnt_block;
	}
	public void setItem_text(String item_text) {
		this.item_text = item_text;
	}
	public void setBline_Date(Date bline_Date) {
		this.bline_Date = bline_Date;
	}
	public void setVatdate(Date vatdate) {
		this.vatdate = vatdate;
	}
	public void setLifnrPrac(String lifnrPrac) {
		this.lifnrPrac = lifnrPrac;
	}
	public void setPymtmeth(String pymtmeth) {
		this.pymtmeth = pymtmeth;
	}
	public void setNrKsef(String nrKsef) {
		this.nrKsef = nrKsef;
	}
	public void setDataKsef(Date dataKsef) {
		this.dataKsef = dataKsef;
	}

}
