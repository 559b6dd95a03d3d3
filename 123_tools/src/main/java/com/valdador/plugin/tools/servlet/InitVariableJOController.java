/*
 * Returns every organizational unit as two comma-joined lists, one of names and one of symbols,
 * both sorted by name and built in the same loop. Position i in one list therefore belongs to the
 * same unit as position i in the other. Each list is URL-encoded as UTF-8 with spaces written as
 * %20.
 */
package com.valdador.plugin.tools.servlet;

import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.OrganizationalUnitFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class InitVariableJOController {

	public static Logger log = Logger.getLogger(InitVariableJOController.class);

	@RequestMapping(value = "/init/jo", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, String> initJO() {
		log.debug("Pobieranie jednostek organizacyjnych");
		OrganizationalUnitFinder organizationUnitFinder = FinderFactory.getOrganizationalUnitFinder();
		List<OrganizationalUnit> listOrganizationUnit = organizationUnitFinder.getAll(new String[0]);
		log.debug("Pobrano " + listOrganizationUnit.size() + " w tym ");
		// String.compareTo is case-sensitive, so uppercase initials sort before lowercase ones.
		Collections.sort(listOrganizationUnit, new Comparator<OrganizationalUnit>() {
			@Override
			public int compare(OrganizationalUnit ou1, OrganizationalUnit ou2) {
				return ou1.getName().compareTo(ou2.getName());
			}
		});
		StringBuilder sbName = new StringBuilder();
		StringBuilder sbSymbol = new StringBuilder();
		// A comma is written before every unit except the first, e.g. units A and B give "A,B".
		Boolean firstLoop = true;
		for (OrganizationalUnit ou : listOrganizationUnit) {
			if (!firstLoop) {
				sbName.append(",");
				sbSymbol.append(",");
			}
			sbName.append(ou.getName());
			sbSymbol.append(ou.getSymbol());
			firstLoop = false;
		}
		Map<String, String> result = new HashMap<String, String>();
		result.put("name", encode(sbName.toString()));
		result.put("symbol", encode(sbSymbol.toString()));
		log.debug("Jednostki organizacyjne ('Nazwy'): " + sbName.toString());
		log.debug("Jednostki organizacyjne ('Symbol'): " + sbSymbol.toString());
		return result;
	}

	/**
	 * URLEncoder uses form encoding, turning spaces into "+", and the replace rewrites them. For
	 * example "Dział IT" becomes "Dzia%C5%82%20IT" and commas become %2C.
	 */
	private String encode(String toEncode) {
		String result;
		try {
			result = URLEncoder.encode(toEncode, StandardCharsets.UTF_8.toString()).replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			log.debug("B\u0142\u0105d w kodowaniu");
			e.printStackTrace();
			result = toEncode;
		}
		return result;
	}
}
