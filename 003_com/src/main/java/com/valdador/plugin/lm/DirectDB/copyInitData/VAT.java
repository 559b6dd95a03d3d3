/*
 * JPA entity for table pm_cast_vat. Only value, description and the eight segment fields are
 * stored as columns. vat_codes, opis and translated_value are transient, so they live only on the
 * Java object and the persistence provider never writes or reads them. All three constructors fill
 * the same thirteen fields; the two longer ones differ only in what they pass to BasicTable.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

@Entity
@Table(name = "pm_cast_vat")
@SequenceGenerator(name = "PM_ID_SEQ", sequenceName = "PM_ID_SEQ_VAT", allocationSize = 1)
public class VAT extends BasicTable {


	/**
	 * Because this field is transient, an instance loaded from the table holds the empty string
	 * set by the no-arg constructor, whatever was assigned before the row was saved.
	 */
	@Transient
	private String vat_codes;

	@Transient
	private String opis;
	
	@Column(name = "value", nullable = false)
	private String value;
	
	@Transient
	private String translated_value;
	
	@Column(name = "description", nullable = false)
	private String description;

	/**
	 * segment_1 to segment_8 are independent columns; nothing in the class joins them or checks
	 * them against each other.
	 */
	@Column(name = "segment_1", nullable = false)
	private String segment_1;

	@Column(name = "segment_2", nullable = false)
	private String segment_2;

	@Column(name = "segment_3", nullable = false)
	private String segment_3;

	@Column(name = "segment_4", nullable = false)
	private String segment_4;

	@Column(name = "segment_5", nullable = false)
	private String segment_5;

	@Column(name = "segment_6", nullable = false)
	private String segment_6;

	@Column(name = "segment_7", nullable = false)
	private String segment_7;

	@Column(name = "segment_8", nullable = false)
	private String segment_8;

	/**
	 * Sets every field, transient ones included, to the empty string, so a new instance holds no
	 * nulls.
	 */
	public VAT() {
		this.vat_codes = "";
		this.opis = "";
		this.value = "";
		this.translated_value = "";
		this.description = "";
		this.segment_1 = "";
		this.segment_2 = "";
		this.segment_3 = "";
		this.segment_4 = "";
		this.segment_5 = "";
		this.segment_6 = "";
		this.segment_7 = "";
		this.segment_8 = "";
	}

	/**
	 * Passes nr to BasicTable and stores all thirteen strings as given; the transient ones are
	 * kept only in memory.
	 */
	public VAT(int nr, String vat_codes, String opis, String value,
			String translated_value, String description, String segment_1,
			String segment_2, String segment_3, String segment_4,
			String segment_5, String segment_6, String segment_7,
			String segment_8) {
		super(nr);
		this.vat_codes = vat_codes;
		this.opis = opis;
		this.value = value;
		this.translated_value = translated_value;
		this.description = description;
		this.segment_1 = segment_1;
		this.segment_2 = segment_2;
		this.segment_3 = segment_3;
		this.segment_4 = segment_4;
		this.segment_5 = segment_5;
		this.segment_6 = segment_6;
		this.segment_7 = segment_7;
		this.segment_8 = segment_8;
	}
	
	/**
	 * Identical to the constructor above, except that line is handed to BasicTable along with nr.
	 */
	public VAT(long line, int nr, String vat_codes, String opis, String value,
			String translated_value, String description, String segment_1,
			String segment_2, String segment_3, String segment_4,
			String segment_5, String segment_6, String segment_7,
			String segment_8) {
		super(line, nr);
		this.vat_codes = vat_codes;
		this.opis = opis;
		this.value = value;
		this.translated_value = translated_value;
		this.description = description;
		this.segment_1 = segment_1;
		this.segment_2 = segment_2;
		this.segment_3 = segment_3;
		this.segment_4 = segment_4;
		this.segment_5 = segment_5;
		this.segment_6 = segment_6;
		this.segment_7 = segment_7;
		this.segment_8 = segment_8;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSegment_1() {
		return segment_1;
	}

	public void setSegment_1(String segment_1) {
		this.segment_1 = segment_1;
	}

	public String getSegment_2() {
		return segment_2;
	}

	public void setSegment_2(String segment_2) {
		this.segment_2 = segment_2;
	}

	public String getSegment_3() {
		return segment_3;
	}

	public void setSegment_3(String segment_3) {
		this.segment_3 = segment_3;
	}

	public String getSegment_4() {
		return segment_4;
	}

	public void setSegment_4(String segment_4) {
		this.segment_4 = segment_4;
	}

	public String getSegment_5() {
		return segment_5;
	}

	public void setSegment_5(String segment_5) {
		this.segment_5 = segment_5;
	}

	public String getSegment_6() {
		return segment_6;
	}

	public void setSegment_6(String segment_6) {
		this.segment_6 = segment_6;
	}

	public String getSegment_7() {
		return segment_7;
	}

	public void setSegment_7(String segment_7) {
		this.segment_7 = segment_7;
	}

	public String getSegment_8() {
		return segment_8;
	}

	public void setSegment_8(String segment_8) {
		this.segment_8 = segment_8;
	}

	/**
	 * These are accessors for the transient fields. Changing them never marks the entity dirty or
	 * produces an update, because the provider does not track them.
	 */
	public String getVat_codes() {
		return vat_codes;
	}

	public void setVat_codes(String vat_codes) {
		this.vat_codes = vat_codes;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public String getTranslated_value() {
		return translated_value;
	}

	public void setTranslated_value(String translated_value) {
		this.translated_value = translated_value;
	}

	

}
