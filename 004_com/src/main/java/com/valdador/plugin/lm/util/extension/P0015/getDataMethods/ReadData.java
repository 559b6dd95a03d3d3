/*
 * Splits one delimited text line into a String array for the file loaders, padding it with empty
 * strings to a requested field count.
 */
package com.valdador.plugin.lm.util.extension.P0015.getDataMethods;

import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class ReadData {

	public static Logger	log	= Logger.getLogger ("MojLog");

	public static String[] readLineFromFile(String sLine, String sSeparation, int iTokensNr) throws IOException {

		StringTokenizer t = new StringTokenizer (sLine, sSeparation);

		String[] sTab = null;
		// A count of zero or less returns the raw split, which is null for a null or empty line.
		if (iTokensNr <= 0)
			sTab = getTokens (sLine, sSeparation);
		else
			sTab = getTokens (sLine, t, iTokensNr, sSeparation);

		return sTab;
	}

	// brakujące pola uzupełniane są pustymi wartościami do iTokenNr elementów
	private static String[] getTokens(String sLine, StringTokenizer t, int iTokenNr,
			String sSepartor) {
		String[] sTab = new String[iTokenNr];
		String[] sTabTemp = getTokens (sLine, sSepartor);
		if (sTabTemp == null) {
			sTabTemp = new String[0];
		}
		// String.split drops trailing empty fields, so "a||" split on '|' gives ["a"], and with a
		// count of 4 it becomes ["a","","",""]. A null or empty line yields 4 empty strings.
		if (sTabTemp.length != sTab.length) {
			for (int i = 0; i < sTabTemp.length; i++) {
				sTab[i] = sTabTemp[i];
			}
			for (int i = sTabTemp.length; i < iTokenNr; i++) {
				sTab[i] = "";
			}
			return sTab;
		} else
			return sTabTemp;
	}

	private static String[] getTokens(String sLine, String sSeparation) {
		String[] sTab = null;
		if (sLine != null && sLine.length() > 0) {
			sTab = sLine.split (sSeparation);
		}
		return sTab;
	}

}
