/*
 * Gathers one report from a header, a subject, a rate set and a list of invoices, and keeps four
 * running totals that only addInvoice updates: invoice count, row count, summed P_15 of the
 * invoices, and summed P_11 of their rows.
 */
package com.valdador.plugin.jpk.pojo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JPK_FA {

	private Header Naglowek;
	private Subject Podmiot1;
	private Rates Stawki;
	private List<Invoice> invoices;

	private Long LiczbaFaktur = 0L;
	private Double WartoscFaktur = 0.;
	private Long LiczbaWierszyFaktur = 0L;
	private Double WartoscWierszyFaktur = 0.;


	public List<Invoice> getInvoices() {
		return invoices;
	}

	/**
	 * Invoices added straight to the list returned by getInvoices are not counted. For example,
	 * adding invoices of 2 and 3 rows through this method leaves the row count at 5.
	 */
	public void addInvoice(Invoice invoices) {
		// Add to list
		this.invoices.add(invoices);

		// Incrementing invoice count
		LiczbaFaktur++;

		// Incrementing row count
		List<InvoiceRow> invoicesRow = invoices.getInvoicesRow();
		LiczbaWierszyFaktur += invoicesRow.size();

		// adding invoice value to global value
		WartoscFaktur += invoices.getP_15();

		Iterator<InvoiceRow> iter = invoicesRow.iterator();

		Double rowValues = 0.;

		while (iter.hasNext()) {
			InvoiceRow invoiceRow = iter.next();
			// A null P_11 throws NullPointerException on unboxing here, after the count and
			// invoice-value totals above have already changed.
			rowValues += invoiceRow.getP_11();
		}

		WartoscWierszyFaktur += rowValues;

	}

	public Long getLiczbaFaktur() {
		return LiczbaFaktur;
	}

	public Double getWartoscFaktur() {
		return WartoscFaktur;
	}

	public Long getLiczbaWierszyFaktur() {
		return LiczbaWierszyFaktur;
	}

	public Double getWartoscWierszyFaktur() {
		return WartoscWierszyFaktur;
	}

	public Header getNaglowek() {
		return Naglowek;
	}

	public Subject getPodmiot1() {
		return Podmiot1;
	}

	public Rates getStawki() {
		return Stawki;
	}

	public JPK_FA(Header naglowek, Subject podmiot1, Rates stawki) {
		Naglowek = naglowek;
		Podmiot1 = podmiot1;
		Stawki = stawki;

		invoices = new ArrayList<Invoice>();
	}



}
