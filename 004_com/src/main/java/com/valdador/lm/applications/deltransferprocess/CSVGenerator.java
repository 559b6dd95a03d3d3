/*
 * Builds a grid of text cells, with one row per output line and one column per field, fills it one
 * column at a time, and joins it into separator-delimited lines. Each setter takes one input
 * string: if the string contains ";" it is split so that piece i goes to row i, and otherwise the
 * same value is copied to every row. setColumnValues reads its input from the process map by key
 * and picks a transform for that column, while setConstColumnValues writes the given value. Every
 * column should be filled before generateAllLines or toString reads the grid.
 */
package com.valdador.lm.applications.deltransferprocess;

import com.valdador.cuf.math.MathFunctions;
import com.valdador.lm.ClientTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CSVGenerator {

	private static Logger log = Logger.getLogger(CSVGenerator.class);

	/**
	 * Cells are indexed [row][column] and sized once in the constructor. A cell that is never set
	 * stays null and is written as the text null when lines are built.
	 */
	private String[][] values;

	/**
	 * Row count that every fill loop runs up to. Reassigning it after construction does not resize
	 * values.
	 */
	public int iLineNo;

	public int iColumnNo;

	public String sSeparator;

	public String sQuote;

	// Mapa zawierajaca dane procesu

	public Map<String, Object> mProcessMap;

	// Konstruktor
	public CSVGenerator(int iLineNo, int iColumnNo, Map<String, Object> mProcessMap, String sStandardQuote,
			String sSeparator) {
		this.sSeparator = sSeparator;
		this.iColumnNo = iColumnNo;
		this.iLineNo = iLineNo;
		this.values = new String[iLineNo][iColumnNo];
		this.mProcessMap = mProcessMap;
		this.sQuote = sStandardQuote;
	}

	// Metoda setConstColumnValues - wywolanie wersji z cytowaniem ciagu
	public void setConstColumnValues(int iThisColumnNo, String value) {
		setConstColumnValues(iThisColumnNo, value, sQuote);
	}

	public void setColumnValues(int iThisColumnNo, String sMapId) {
		log.debug("Dane wejsciowe (iThisColumnNo): " + iThisColumnNo + ", sMapId: " + sMapId);
		setColumnValues(iThisColumnNo, sMapId, sQuote);
	}

	/*******************************************************************************/
	/*** setConstColumnValues - ustawia uprzednio przygotowana wartosc w danej *****/
	/*** danej kolumnie calego zbioru. **********************************************/
	/*******************************************************************************/

	public void setConstColumnValues(int iThisColumnNo, String value, String sQuo) {
		String[] aValue = new String[iLineNo];
		// A ";"-separated value gives one piece per row, so "a;b" puts a in row 0 and b in row 1.
		// String.split drops trailing empty pieces, so "a;b;" also gives two.
		if (value.indexOf(";") > -1) {
			aValue = value.split(";");
		} else {
			for (int i = 0; i < iLineNo; i++) {
				aValue[i] = value;
			}
		}
		// The split must give at least iLineNo pieces, or aValue[i] throws
		// ArrayIndexOutOfBoundsException. Extra pieces are ignored.
		for (int i = 0; i < iLineNo; i++) {
			values[i][iThisColumnNo] = sQuo + aValue[i] + sQuo;
		}
	}

	/*****************************************************************************/
	/*** setColumnValues - ustawia wartosc danej kolumny dla calego zbioru *******/
	/*** na podstawie identyfikatora mapy wejsciowej. **************************/
	/*****************************************************************************/

	public void setColumnValues(int iThisColumnNo, String sMapId, String sQuo) {
		// A missing key gives null, and the branches that call indexOf or toUpperCase on it then
		// throw NullPointerException.
		String value = (String) this.mProcessMap.get(sMapId);
		log.debug("Dane wejsciowe (iThisColumnNo): " + iThisColumnNo + ", value: " + value);

		if (sMapId.equals("data_przelewu")) {
			value = ClientTools.changeDateFormat(value, "yyyyMMdd");
			setConstColumnValues(iThisColumnNo, value, sQuo);
		} else {
			// The bank id ignores the map entry for sMapId and reads the recipient account numbers
			// instead. Neither this branch nor the amount branch uses sQuo, so both columns are
			// always unquoted.
			if (sMapId.equals("id_banku_odbiorcy")) {
				value = (String) this.mProcessMap.get("nr_rachunku_odbiorcy_gr");
				setColumnValuesForBankId(iThisColumnNo, value);
			} else if (sMapId.equals("kwota_do_wyplaty_gr")) {
				/*** Dla pola kwota, nalezy przemnozyc wartosci przez 100 ***/
				setColumnValuesForAmount(iThisColumnNo, value);
			} else if (sMapId.equals("odbiorca_gr")) {
				setColumnValuesForColumnField(iThisColumnNo, value.toUpperCase(), sQuo);
			} else if (sMapId.equals("tytul_przelewu_gr")) {
				setColumnValuesForColumnField(iThisColumnNo, value.toUpperCase(), sQuo);
			} else {
				setConstColumnValues(iThisColumnNo, value, sQuo);
			}

		}
	}

	/**************************************************************************/
	/*** setColumnValuesForAmount - ustawia wartosci dla kolumny Kwota *******/
	/*** jako kwote w groszach (wartosc przemnozona przez 100). **************/
	/**************************************************************************/

	public void setColumnValuesForAmount(int iThisColumnNo, String value) {

		String[] aValue = getValuesArray(value);

		log.debug("setColumnValuesForAmount value: " + value);
		for (int i = 0; i < iLineNo; i++) {

			log.debug("aValue[i]: " + aValue[i]);
			// Each piece is parsed as a double, so a comma decimal such as 12,50 throws
			// NumberFormatException. The result of MathFunctions.multiply with 100.0 is then cast
			// to int, which drops any fraction instead of rounding: 1234.9 becomes 1234.
			double valueDouble = MathFunctions.multiply(Double.parseDouble((aValue[i])) , 100.0);
			log.debug("valueDouble: " + valueDouble);
			int valueInt = (int) valueDouble;
			log.debug("valueInt: " + valueInt);
			aValue[i] = String.valueOf(valueInt);
			log.debug("aValue[i]: " + aValue[i]);
		}
		for (int i = 0; i < iLineNo; i++) {
			values[i][iThisColumnNo] = aValue[i];
		}
	}

	/**************************************************************************/
	/*** setColumnValuesForBankId - ustawia wartosci dla kolumny boid ********/
	/*** Z numeru rachunku odbiorcy wybiera od 3 do 10 cyfry aby uzyskac *****/
	/*** numer boid. ***********************************************************/
	/**************************************************************************/

	public void setColumnValuesForBankId(int iThisColumnNo, String value) {

		String[] aValue = getValuesArray(value);

		for (int i = 0; i < iLineNo; i++) {
			// Takes the characters at indexes 2 through 9, so 55124011251111000003451414 gives
			// 12401125. A value shorter than 10 characters throws StringIndexOutOfBoundsException.
			aValue[i] = aValue[i].substring(2, 10);
		}
		for (int i = 0; i < iLineNo; i++) {
			values[i][iThisColumnNo] = aValue[i];
		}
	}

	/****************************************************************************/
	/*** setColumnValuesForColumnField - ustawia wartosci dla kolumny, w ********/
	/*** ktorych musi wystepowac separator |. Zalozona jest 35-cio znakowa ******/
	/*** czesc odbiorcy. **********************************************************/
	/****************************************************************************/

	public void setColumnValuesForColumnField(int iThisColumnNo, String value, String sQuo) {

		String sValue;
		String[] aValue = getValuesArray(value);

		for (int i = 0; i < iLineNo; i++) {
			sValue = "";
			int licznik = 1;
			// Cuts the text into at most four 35-character chunks, each followed by |, and stops
			// after the first partial chunk. Anything past 140 characters is dropped.
			for (int j = 0; j < 4; j++) {
				licznik++;
				sValue = (aValue[i].length() >= (j + 1) * 35)
										? sValue + aValue[i].substring(j * 35, (j * 35) + 35)
										: sValue + aValue[i].substring(j * 35, (aValue[i].length())); // jesli pozostalo mniej niz 35 znaków
																									// to wyciagnij do konca
																									// ciagu

				sValue = sValue + "|";
				// licznik ends one above the number of chunks written, and the padding below adds
				// pipes until it reaches 4. A 10-character value gives text|||, a 40-character
				// value gives chunk|rest||, and 105 or more characters end with four pipes and no
				// padding.
				if (aValue[i].length() / 35 < j + 1) {
					break;
				}
			}
			for (; licznik < 4; licznik++) {
				sValue = sValue + "|";
			}

			// removePolishCharacters runs after chunking, so the 35-character limits are measured
			// on the text before that call.
			values[i][iThisColumnNo] = sQuo + ClientTools.removePolishCharacters(sValue) + sQuo;
		}

	}

	/***********************************************/
	/**** getValuesArray - zwraca tablice wartosci */
	/**** dla kazdego wiersza zbioru ***************/
	/**********************************************/

	public String[] getValuesArray(String value) {
		String[] aValue = new String[iLineNo]; // Tablica do ktorej beda uzupelniane wartosci
		if (value.indexOf(";") > -1) // Indexof zwraca -1 jesli nie znajdzie zakladanego znaku, czyli ;
		{
			aValue = value.split(";"); // split dzieli wartosc na tablice stringow po znaku ;
		} else {
			for (int i = 0; i < iLineNo; i++) {
				aValue[i] = value;
			}
		}
		return aValue;
	}

	/***************************************************************************/
	/*** generateAllLines - zwraca liste stringow zawierajaca wszystkie ********/
	/*** wygenerowane linie ****************************************************/
	/***************************************************************************/
	public List<String> generateAllLines() {
		List<String> resultList = new ArrayList<String>();
		StringBuilder line = new StringBuilder();
		// Each row becomes one string, with cells in column order joined by sSeparator and no
		// trailing separator.
		for (int i = 0; i < iLineNo; i++) {
			for (int j = 0; j < iColumnNo; j++) {
				if (line.length() == 0) {
					line.append(values[i][j]);
				} else {
					line.append(sSeparator + values[i][j]);
				}
			}
			resultList.add(line.toString());
			line = new StringBuilder();
		}
		return resultList;
	}

	public String toString(String sLineSeparator) {
		StringBuilder sb = new StringBuilder();
		List<String> resultList = generateAllLines();
		for (String line : resultList) {
			// The line separator follows every line including the last, so the text ends with it.
			sb.append(line + sLineSeparator);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		String sLineSeparator = System.getProperty("line.separator");
		return toString(sLineSeparator);
	}

}
