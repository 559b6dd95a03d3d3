/*
 * Mutable request bean: every field starts null, and each setter stores its argument as given,
 * with no check or copy, so a field the client leaves out stays null for whoever reads it. Its
 * Sorter comes from the pwfl search package, not the core search package that ItemQueryDto and
 * TeamQuery use.
 */
package com.valdador.plugin.plusproject.web.dto;

import com.valdador.pwfl.search.Sorter;

import java.util.List;

/**
 * A search of the archive: documents of a class whose indexes match the given values.
 */
public class DocumentQuery {

	private Long documentClassId;
	private List<IndexDto> indexes;
	private List<Sorter> sorters;
	/**
	 * Paging values are boxed Integers, so an absent start or limit reads as null, not zero.
	 */
	private Integer start;
	private Integer limit;

	public Long getDocumentClassId() {
		return documentClassId;
	}

	public void setDocumentClassId(Long documentClassId) {
		this.documentClassId = documentClassId;
	}

	public List<IndexDto> getIndexes() {
		return indexes;
	}

	public void setIndexes(List<IndexDto> indexes) {
		this.indexes = indexes;
	}

	public List<Sorter> getSorters() {
		return sorters;
	}

	public void setSorters(List<Sorter> sorters) {
		this.sorters = sorters;
	}

	public Integer getStart() {
		return start;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

}
