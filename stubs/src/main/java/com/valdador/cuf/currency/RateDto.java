// Stands in for the server's exchange rate as the national bank publishes it: table number, date of the table and mid rate.
package com.valdador.cuf.currency;

public class RateDto {

	private String no;
	private String effectiveDate;
	private Double mid;

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public Double getMid() {
		return mid;
	}

	public void setMid(Double mid) {
		this.mid = mid;
	}
}
