/*
 * Collects the outcome of adding documents: a list of archived documents with their file names, a
 * translated status text, a list of unmapped index names, an unmapped flag and a count of
 * non-invoices. The getters return the live lists, so callers' changes show through.
 */
package com.valdador.plugin.efaktura.util;

import java.util.ArrayList;
import java.util.List;

public class AddResult {

	private List<ResultDoc> docs;
	private String msgStatus;
	private List<String> unmappedIndexes;
	private boolean isUnmapped;
	private int nonInvoices;

	public AddResult() {
		docs = new ArrayList<ResultDoc>();
		msgStatus = "";
		unmappedIndexes = new ArrayList<String>();
		isUnmapped = false;
		nonInvoices = 0;
	}

	public List<ResultDoc> getDocs() {
		return docs;
	}

	public void addDoc(String docId, String fileName) {
		final ResultDoc resultDoc = new ResultDoc();
		resultDoc.setDocId(docId);
		resultDoc.setFileName(fileName);
		docs.add(resultDoc);
	}

	public String getMsgStatus() {
		return msgStatus;
	}

	/**
	 * Stores the translated text, not the enum. The unmapped flag is true only for
	 * INDEX_MAPPING_EXCEPTION, and every later call resets it.
	 */
	public void setMsgStatus(MsgStatus msgStatus) {
		this.msgStatus = PlusEFakturaTools.getMsgStatusTranslation(msgStatus);
		if (msgStatus.equals(MsgStatus.INDEX_MAPPING_EXCEPTION)) {
			isUnmapped = true;
		} else {
			isUnmapped = false;
		}
	}

	/**
	 * Clears only the text; the unmapped flag keeps its last value.
	 */
	public void clearMsgStatus() {
		this.msgStatus = "";
	}

	public List<String> getUnmappedIndexes() {
		return unmappedIndexes;
	}

	public void addUnmappedIndex(String unmappedIndex) {
		this.unmappedIndexes.add(unmappedIndex);
	}

	public boolean isUnmapped() {
		return isUnmapped;
	}

	public int getNonInvoices() {
		return nonInvoices;
	}

	public void incrementNonIncoives() {
		nonInvoices++;
	}

}
