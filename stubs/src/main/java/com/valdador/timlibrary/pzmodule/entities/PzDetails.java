// Stands in for the client library's goods receipt line: item, order and order line, quantity, price, name and value.
package com.valdador.timlibrary.pzmodule.entities;

import java.math.BigDecimal;

public class PzDetails {

	private String rowid;
	private String nrPzWstepnego;
	private String nrPzKoncowego;
	private String nrIndeksu;
	private String nrZamowienia;
	private String liniaZamowienia;
	private String ilosc;
	private String cena;
	private String nazwaTowaru;
	private String wartosc;
	private boolean wstepny;
	private Pz pz;

	/** A line whose value is its quantity times its price. */
	public PzDetails(String rowid, String nrPzWstepnego, String nrPzKoncowego, String nrIndeksu, String nrZamowienia,
			String liniaZamowienia, String ilosc, String cena, String nazwaTowaru, boolean wstepny, Pz pz) {
		this(rowid, nrPzWstepnego, nrPzKoncowego, nrIndeksu, nrZamowienia, liniaZamowienia, ilosc, cena, nazwaTowaru, value(ilosc, cena),
				wstepny, pz);
	}

	public PzDetails(String rowid, String nrPzWstepnego, String nrPzKoncowego, String nrIndeksu, String nrZamowienia,
			String liniaZamowienia, String ilosc, String cena, String nazwaTowaru, String wartosc, boolean wstepny, Pz pz) {
		this.rowid = rowid;
		this.nrPzWstepnego = nrPzWstepnego;
		this.nrPzKoncowego = nrPzKoncowego;
		this.nrIndeksu = nrIndeksu;
		this.nrZamowienia = nrZamowienia;
		this.liniaZamowienia = liniaZamowienia;
		this.ilosc = ilosc;
		this.cena = cena;
		this.nazwaTowaru = nazwaTowaru;
		this.wartosc = wartosc;
		this.wstepny = wstepny;
		this.pz = pz;
	}

	private static String value(String ilosc, String cena) {
		try {
			return new BigDecimal(ilosc.trim()).multiply(new BigDecimal(cena.trim())).stripTrailingZeros().toPlainString();
		} catch (RuntimeException notNumbers) {
			return "";
		}
	}

	public String getRowid() {
		return rowid;
	}

	public String getNrPzWstepnego() {
		return nrPzWstepnego;
	}

	public String getNrPzKoncowego() {
		return nrPzKoncowego;
	}

	public String getNrIndeksu() {
		return nrIndeksu;
	}

	public String getNrZamowienia() {
		return nrZamowienia;
	}

	public String getLiniaZamowienia() {
		return liniaZamowienia;
	}

	public String getIlosc() {
		return ilosc;
	}

	public String getCena() {
		return cena;
	}

	public String getNazwaTowaru() {
		return nazwaTowaru;
	}

	public String getWartosc() {
		return wartosc;
	}

	public boolean isWstepny() {
		return wstepny;
	}

	public Pz getPz() {
		return pz;
	}
}
