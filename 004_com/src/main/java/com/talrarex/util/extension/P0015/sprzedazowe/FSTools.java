package com.talrarex.util.extension.P0015.sprzedazowe;

import com.talrarex.util.extension.P0015.Functions;
import com.talrarex.util.extension.P0015.ckd.CKDTools;
import com.valdador.lm.ClientTools;

import java.util.Date;

/**
 * Sales invoice tools of P0015: the shared sales invoice tools and the payment date of an invoice.
 */
public class FSTools extends com.valdador.lm.applications.saleinvoices.FSTools {

	/**
	 * Payment date (yyyy-MM-dd) of an invoice dated sInvoiceDate (yyyy-MM-dd): the payment term's days counted by the
	 * payment condition's formula (A, D, F or Q, see CKDTools.getTerminPlatnosci). Any other condition gives "".
	 */
	public static String getPaymentDate(String sInvoiceDate, String sPaymentTerm, String sPaymentCondition) {
		Date dInvoiceDate = Functions.convertStringToDate(sInvoiceDate, "yyyy-MM-dd");
		int days = ClientTools.changeStringToInteger(getPaymentDays(sPaymentTerm));
		Date dPaymentDate = CKDTools.getTerminPlatnosci(sPaymentTerm, dInvoiceDate, dInvoiceDate, sPaymentCondition, days);
		return dPaymentDate == null ? "" : Functions.getDate(dPaymentDate, "yyyy-MM-dd");
	}
}
