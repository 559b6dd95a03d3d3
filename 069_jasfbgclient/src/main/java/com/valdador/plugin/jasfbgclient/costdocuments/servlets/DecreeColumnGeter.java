/*
 * Builds the list of decree table column names that a form should hide, from the document
 * category, a label id and a company identifier. The list is served to GET requests and to direct
 * static callers. One column is always hidden, and each rule below then adds names on its own
 * condition, so the result depends only on which conditions hold and not on the order the rules
 * run in.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.servlets;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/custom/servlet")
public class DecreeColumnGeter {

	public static Logger log = Logger.getLogger(DecreeColumnGeter.class);

	@RequestMapping(value = "getColumnList", method = RequestMethod.GET)
	public @ResponseBody List<String> getColumToHideSer(@RequestParam String documentCategory, String labelId, String identyfikator_firmy) {
		return getColumnToHide(documentCategory, labelId,identyfikator_firmy);
	}

	/**
	 * Example: category "Faktury spedycyjne", label "EKT12" and company "5" give
	 * stawka_vat_dla_faktury, procent, rodzaj_paliwa, ilosc_paliwa and nr_pojazdu, because the
	 * nr_zlecenia and nr_teczki rule excludes that category.
	 */
	public static List<String> getColumnToHide(String documentCategory, String labelId, String identyfikator_firmy) {
		List<String> columnToHide = new ArrayList<String>();
		boolean labelIdStartingFromEKT = isLabelIdStartingFromEKT(labelId);
		columnToHide.add("stawka_vat_dla_faktury");

		// nr_zlecenia and nr_teczki stay visible only for "Faktury spedycyjne" and "Rezerwy
		// kosztowe"; every other category hides them.
		if (!documentCategory.equals("Faktury spedycyjne") && !documentCategory.equals("Rezerwy kosztowe")) {
			columnToHide.add("nr_zlecenia");
			columnToHide.add("nr_teczki");
		}
		// wartosc podstawowa i oplaty dodatkowe pokazane tylko dla faktury
		// spedycyjnej zaczynajacej sie od "EKT"
		if (!(documentCategory.equals("Faktury spedycyjne") && labelIdStartingFromEKT)) {
			columnToHide.add("wartosc_podstawowa_zlec");
			columnToHide.add("oplaty_dodatkowe");

		} else {
			if (documentCategory.equals("Faktury spedycyjne")) {
				columnToHide.add("procent");
			}
		}

		// The fuel and vehicle columns stay visible for "Koszty eksploatacyjne – pojazdy" or for
		// companies 100001 and 100002, and are hidden for any other combination.
		if (!(documentCategory.equals("Koszty eksploatacyjne – pojazdy") || identyfikator_firmy.equals("100001") || identyfikator_firmy.equals("100002"))) {
			columnToHide.add("rodzaj_paliwa");
			columnToHide.add("ilosc_paliwa");
			columnToHide.add("nr_pojazdu");
		}
		if (documentCategory.equals("Rezerwy kosztowe")) {
			columnToHide.add("nr_zamowienia_iso");
			columnToHide.add("harmonogram_liczba_rat");
			columnToHide.add("harmonogram_od");
		}
		
		// Company 8 gets extra hidden columns for two categories. The two lists differ only in
		// nr_teczki, which the first rule already adds for "Koszty eksploatacyjne i pozostałe".
		if (identyfikator_firmy.equals("8") && documentCategory.equals("Faktury spedycyjne")) {
			columnToHide.add("typ_pozycji");
			columnToHide.add("mpk");
			columnToHide.add("stawka_vat");
			columnToHide.add("nr_teczki");
			columnToHide.add("nr_zamowienia_iso");
			columnToHide.add("harmonogram_od");
			columnToHide.add("harmonogram_liczba_rat");
		}		
		
		if (identyfikator_firmy.equals("8") && documentCategory.equals("Koszty eksploatacyjne i pozostałe")) {
			columnToHide.add("typ_pozycji");
			columnToHide.add("mpk");
			columnToHide.add("stawka_vat");
			columnToHide.add("nr_zamowienia_iso");
			columnToHide.add("harmonogram_od");
			columnToHide.add("harmonogram_liczba_rat");
		}
		
		
		log.debug("columnToHide " + columnToHide.size() + " " + columnToHide.toString());
		return columnToHide;
	}

	/**
	 * Returns true only when labelId begins with "EKT". An empty label gives false, and a null
	 * label throws a NullPointerException.
	 */
	private static boolean isLabelIdStartingFromEKT(String labelId) {
		boolean result = false;
		if (labelId.indexOf("EKT") == 0) {
			result = true;
		}
		return result;
	}

}
