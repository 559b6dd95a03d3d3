// Stands in for the client library's goods receipt (PZ): its document number, supplier, process and lines.
package com.valdador.timlibrary.pzmodule.entities;

import java.util.ArrayList;
import java.util.List;

public class Pz {

	private Long id;
	private String nrdokumentuPz;
	private String kodDostawcy;
	private String processId;
	private List<PzDetails> pzDetails = new ArrayList<PzDetails>();

	public Pz(String nrdokumentuPz, String kodDostawcy) {
		this.nrdokumentuPz = nrdokumentuPz;
		this.kodDostawcy = kodDostawcy;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNrdokumentuPz() {
		return nrdokumentuPz;
	}

	public String getKodDostawcy() {
		return kodDostawcy;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public List<PzDetails> getPzDetails() {
		return pzDetails;
	}

	public void setPzDetails(List<PzDetails> pzDetails) {
		this.pzDetails = pzDetails;
	}
}
