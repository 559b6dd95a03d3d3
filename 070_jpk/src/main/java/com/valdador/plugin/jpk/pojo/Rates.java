/*
 * Holds five numeric rate values, each readable and replaceable on its own. Callers either pass
 * all five or take the preset set from the no-argument constructor.
 */
package com.valdador.plugin.jpk.pojo;

public class Rates {

	private Double Stawka1;
	private Double Stawka2;
	private Double Stawka3;
	private Double Stawka4;
	private Double Stawka5;

	public Rates(Double stawka1, Double stawka2, Double stawka3, Double stawka4, Double stawka5) {
		this.Stawka1 = stawka1;
		this.Stawka2 = stawka2;
		this.Stawka3 = stawka3;
		this.Stawka4 = stawka4;
		this.Stawka5 = stawka5;
	}

	/**
	 * The values are in falling order here, but nothing in the class sorts or checks them, so the
	 * other constructor and the setters accept any Double, null included.
	 */
	public Rates() {

		this.Stawka1 = 0.23;
		this.Stawka2 = 0.08;
		this.Stawka3 = 0.05;
		this.Stawka4 = 0.04;
		this.Stawka5 = 0.;

	}

	// Getters/Setters

	public Double getStawka1() {
		return Stawka1;
	}

	public void setStawka1(Double stawka1) {
		Stawka1 = stawka1;
	}

	public Double getStawka2() {
		return Stawka2;
	}

	public void setStawka2(Double stawka2) {
		Stawka2 = stawka2;
	}

	public Double getStawka3() {
		return Stawka3;
	}

	public void setStawka3(Double stawka3) {
		Stawka3 = stawka3;
	}

	public Double getStawka4() {
		return Stawka4;
	}

	public void setStawka4(Double stawka4) {
		Stawka4 = stawka4;
	}

	public Double getStawka5() {
		return Stawka5;
	}

	public void setStawka5(Double stawka5) {
		Stawka5 = stawka5;
	}

}
