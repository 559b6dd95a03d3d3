package com.valdador.plugin.sapcontentserver.util;

import com.valdador.pwfl.archive.DocumentClassIndex;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Translations between the SAP Content Server interface and the archive: repositories, indexes,
 * content types and the header tables of the docGet answer.
 */
public class SapContentServerTools {

	/** Typy MIME i ich rozszerzenia (pierwsze jest domyślne) */
	private static final Map<String, String> EXTENSIONS_OF_TYPES = new LinkedHashMap<String, String>();

	static {
		EXTENSIONS_OF_TYPES.put("application/pdf", "pdf");
		EXTENSIONS_OF_TYPES.put("text/plain", "txt");
		EXTENSIONS_OF_TYPES.put("text/html", "html;htm");
		EXTENSIONS_OF_TYPES.put("text/xml", "xml");
		EXTENSIONS_OF_TYPES.put("application/xml", "xml");
		EXTENSIONS_OF_TYPES.put("image/jpeg", "jpg;jpeg");
		EXTENSIONS_OF_TYPES.put("image/png", "png");
		EXTENSIONS_OF_TYPES.put("image/gif", "gif");
		EXTENSIONS_OF_TYPES.put("image/tiff", "tif;tiff");
		EXTENSIONS_OF_TYPES.put("image/bmp", "bmp");
		EXTENSIONS_OF_TYPES.put("application/msword", "doc");
		EXTENSIONS_OF_TYPES.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");
		EXTENSIONS_OF_TYPES.put("application/vnd.ms-excel", "xls");
		EXTENSIONS_OF_TYPES.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx");
		EXTENSIONS_OF_TYPES.put("application/zip", "zip");
		EXTENSIONS_OF_TYPES.put("message/rfc822", "eml");
	}

	private SapContentServerTools() {
	}

	/**
	 * Repozytorium systemu (klasa dokumentów) odpowiadające repozytorium SAP: klasa o nazwie
	 * repozytorium SAP; pusta nazwa, gdy repozytorium nie podano.
	 */
	public static String getPlusWorkflowRepositoryName(String contRep) {
		return StringUtils.trimToEmpty(contRep);
	}

	/**
	 * Id indeksu klasy dokumentów o podanej nazwie, null gdy klasa go nie ma.
	 */
	public static Long getIndexIdByName(List<DocumentClassIndex> indexes, String name) {
		for (DocumentClassIndex index : indexes) {
			if (StringUtils.equals(index.getName(), name)) {
				return index.getId();
			}
		}
		return null;
	}

	/**
	 * Rozszerzenia typu MIME (parametry, np. charset, pomijane), oddzielone ";"; puste dla
	 * nieznanego typu.
	 */
	public static String getExtFromMIME(String contentType) {
		String type = StringUtils.lowerCase(StringUtils.trim(StringUtils.substringBefore(contentType, ";")));
		return StringUtils.defaultString(EXTENSIONS_OF_TYPES.get(type));
	}

	/**
	 * Typ MIME rozszerzenia (bez względu na wielkość liter); application/octet-stream dla
	 * nieznanego.
	 */
	public static String getMIMETypeFromExt(String ext) {
		for (Map.Entry<String, String> entry : EXTENSIONS_OF_TYPES.entrySet()) {
			for (String known : entry.getValue().split(";")) {
				if (known.equalsIgnoreCase(ext)) {
					return entry.getKey();
				}
			}
		}
		return "application/octet-stream";
	}

	/**
	 * Nagłówek Content-Disposition dla pliku: jako załącznik albo do wyświetlenia.
	 */
	public static String getContentDisposition(String fileName, boolean attachment) {
		return (attachment ? "attachment" : "inline") + "; filename=\"" + fileName + "\"";
	}

	/**
	 * Kopia tablicy opisu posortowana alfabetycznie.
	 */
	public static String[] sortDescrTable(String[] descrTable) {
		String[] sorted = descrTable.clone();
		Arrays.sort(sorted);
		return sorted;
	}

	/**
	 * Tablica wyników o podanym rozmiarze z nagłówkami dokumentu na pozycjach 0-8.
	 */
	public static String[] putDocHeaderToTable(int size, String dateC, String timeC, String dateM, String timeM,
			String contRep, String numComps, String docId, String docStatus, String pVersion) {
		String[] table = new String[size];
		table[0] = dateC;
		table[1] = timeC;
		table[2] = dateM;
		table[3] = timeM;
		table[4] = contRep;
		table[5] = numComps;
		table[6] = docId;
		table[7] = docStatus;
		table[8] = pVersion;
		return table;
	}

	/**
	 * Wpisuje dziesięć nagłówków komponentu od podanej pozycji, w kolejności Content-Type (z
	 * charset i version), Content-Length, X-compId, X-Content-Length, X-compDateC, X-compTimeC,
	 * X-compDateM, X-compTimeM, X-compStatus, X-pVersion.
	 */
	public static String[] putCompHeaderToTable(int size, int position, String[] table, String contentType,
			String charset, String version, String contentLength, String compId, String xContentLength,
			String compDateC, String compTimeC, String compDateM, String compTimeM, String compStatus, String pVersion) {
		String type = contentType;
		if (StringUtils.isNotBlank(charset)) {
			type = type + "; charset=" + charset;
		}
		if (StringUtils.isNotBlank(version)) {
			type = type + "; version=" + version;
		}
		table[position] = type;
		table[position + 1] = contentLength;
		table[position + 2] = compId;
		table[position + 3] = xContentLength;
		table[position + 4] = compDateC;
		table[position + 5] = compTimeC;
		table[position + 6] = compDateM;
		table[position + 7] = compTimeM;
		table[position + 8] = compStatus;
		table[position + 9] = pVersion;
		return table;
	}
}
