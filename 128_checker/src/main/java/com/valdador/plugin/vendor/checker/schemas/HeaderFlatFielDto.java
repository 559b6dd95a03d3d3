/*
 * Plain bean for a flat-file header: two strings and a Long, each with a getter and setter, none
 * validated.
 */
package com.valdador.plugin.vendor.checker.schemas;

public class HeaderFlatFielDto {

	private String dataGenerowaniaDanych;

	/**
	 * This is a boxed Long, so it stays null until it is set, and unboxing it without a check
	 * would throw.
	 */
	private Long liczbaTransformacji;

	private String schemat;

	public String getDataGenerowaniaDanych() {
		return dataGenerowaniaDanych;
	}

	public Long getLiczbaTransformacji() {
		return liczbaTransformacji;
	}

	public String getSchemat() {
		return schemat;
	}

	public void setDataGenerowaniaDanych(String dataGenerowaniaDanych) {
		this.dataGenerowaniaDanych = dataGenerowaniaDanych;
	}

	public void setLiczbaTransformacji(Long liczbaTransformacji) {
		this.liczbaTransformacji = liczbaTransformacji;
	}

	public void setSchemat(String schemat) {
		this.schemat = schemat;
	}
	
}
