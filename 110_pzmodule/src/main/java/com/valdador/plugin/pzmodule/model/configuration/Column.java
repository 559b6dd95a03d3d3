/*
 * Maps one column definition of a configuration to a row of pm_pzmodule_column, with ids taken
 * from the pm_pzmodule_column_id sequence. Next to display settings such as width, alignment, word
 * wrap and cell tooltips, it stores the column's type, its display and input formats, flags for
 * editing, filtering and hiding, an embedded filter setup and an expression. Configuration holds
 * these rows in two lists, one for attached and one for not attached records, each linked through
 * its own join table.
 */
package com.valdador.plugin.pzmodule.model.configuration;

import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.io.Serializable;

@Entity
@Table(name = "pm_pzmodule_column")
@SequenceGenerator(name = "pzmodule_column", sequenceName = "pm_pzmodule_column_id")
public class Column implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Numeric primary key filled from the sequence when the row is first persisted; it is separate
	 * from the string columnId.
	 */
	@Id
	@GeneratedValue(generator = "pzmodule_column")
	private Long id;

	/**
	 * Required string identifier stored in column_id, kept apart from the generated numeric id.
	 */
	@jakarta.persistence.Column(name = "column_id", nullable = false)
	private String columnId;

	@jakarta.persistence.Column(nullable = false)
	private String name;

	/**
	 * The schema limits type to 32 characters and forbids null, so longer values fail when the row
	 * is written.
	 */
	@jakarta.persistence.Column(nullable = false, length = 32)
	private String type;

	@jakarta.persistence.Column
	private String format;

	@jakarta.persistence.Column(name = "input_format")
	private String inputFormat;

	@jakarta.persistence.Column
	private Boolean editable;
	
	@jakarta.persistence.Column
	private Boolean filterable;

	@jakarta.persistence.Column
	private Boolean hidden;

	/**
	 * Transient: never written to or read from the table, so after loading it is null until set in
	 * memory.
	 */
	@Transient
	private Boolean hiddenInAttached;
	
	@jakarta.persistence.Column(name = "word_wrap")
	private Boolean wordWrap;

	@jakarta.persistence.Column(name = "cell_tooltip")
	private Boolean cellTooltip;

	@jakarta.persistence.Column
	private Integer width;

	@jakarta.persistence.Column
	private String align;

	/**
	 * FiltersInit's fields are stored as extra columns of this same table, not in a table of their
	 * own.
	 */
	@Embedded
	private FiltersInit filtersInit;

	@jakarta.persistence.Column
	private String expression;

	public Column() {
	}

	/**
	 * Copies every setting except id, so the copy becomes a new row with its own sequence value
	 * once persisted. filtersInit is copied by reference, so both objects share one FiltersInit
	 * instance.
	 */
	public Column(final Column column) {
		this.align = column.getAlign();
		this.columnId = column.getColumnId();
		this.name = column.getName();
		this.type = column.getType();
		this.format = column.getFormat();
		this.inputFormat = column.getInputFormat();
		this.editable = column.getEditable();
		this.filterable = column.getFilterable();
		this.hidden = column.getHidden();
		this.hiddenInAttached = column.getHiddenInAttached();
		this.wordWrap = column.getWordWrap();
		this.cellTooltip = column.getCellTooltip();
		this.width = column.getWidth();
		this.align = column.getAlign();
		this.filtersInit = column.getFiltersInit();
		this.expression = column.getExpression();
	}

	public Long getId() {
		return id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(final String columnId) {
		this.columnId = columnId;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(final String format) {
		this.format = format;
	}

	public String getInputFormat() {
		return inputFormat;
	}

	public void setInputFormat(final String inputFormat) {
		this.inputFormat = inputFormat;
	}

	public Boolean getEditable() {
		return editable;
	}

	public void setEditable(final Boolean editable) {
		this.editable = editable;
	}

	public Boolean getFilterable() {
		return filterable;
	}

	public void setFilterable(final Boolean filterable) {
		this.filterable = filterable;
	}

	public Boolean getHidden() {
		return hidden;
	}

	public void setHidden(final Boolean hidden) {
		this.hidden = hidden;
	}

	public Boolean getHiddenInAttached() {
		return hiddenInAttached;
	}

	public void setHiddenInAttached(final Boolean hiddenInAttached) {
		this.hiddenInAttached = hiddenInAttached;
	}

	public Boolean getWordWrap() {
		return wordWrap;
	}

	public void setWordWrap(final Boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	public Boolean getCellTooltip() {
		return cellTooltip;
	}

	public void setCellTooltip(final Boolean cellTooltip) {
		this.cellTooltip = cellTooltip;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(final Integer width) {
		this.width = width;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(final String align) {
		this.align = align;
	}

	public FiltersInit getFiltersInit() {
		return filtersInit;
	}

	public void setFiltersInit(final FiltersInit filtersInit) {
		this.filtersInit = filtersInit;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(final String expression) {
		this.expression = expression;
	}

}
