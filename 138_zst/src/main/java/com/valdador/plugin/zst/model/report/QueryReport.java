package com.valdador.plugin.zst.model.report;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Raport: zapytanie SQL i mapowanie kolumn wyniku na nagłówki (plik XML w /resources/reports).
 */
@XmlRootElement(name = "queryReport")
public class QueryReport {

	private String query;

	private HeaderMapping[] headerMappings;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	@XmlElementWrapper(name = "headerMappings")
	@XmlElement(name = "headerMapping")
	public HeaderMapping[] getHeaderMappings() {
		return headerMappings;
	}

	public void setHeaderMappings(HeaderMapping[] headerMappings) {
		this.headerMappings = headerMappings;
	}

}
