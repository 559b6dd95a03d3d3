/*
 * Maps stored JavaScript function source to the pm_pwe_js_code table through JPA. Each row has a
 * sequence-generated id, a function name, an author string and the source text, and a unique
 * constraint allows one row per function name.
 */
package com.valdador.plugin.pwe.model.jscode;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;

@Entity
@Table(name = "pm_pwe_js_code", uniqueConstraints = {
		@UniqueConstraint(columnNames = { "function_name" }) })
@SequenceGenerator(name = "pwe_js_code", sequenceName = "pm_pwe_js_code_id")
public class JsCode implements Serializable {

	private static final long serialVersionUID = 1L;

	// AUTO strategy with the generator named pwe_js_code, which is declared on the class and
	// backed by the pm_pwe_js_code_id sequence.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "pwe_js_code")
	private Long id;

	// No length is given, so the JPA default of 255 characters applies here, not the 512 used for
	// Java qualified names.
	@Column(name = "function_name")
	private String functionName;

	@Column(name = "code_author")
	private String codeAuthor;

	// Same large-object mapping as the Java source text, with Integer.MAX_VALUE as the length.
	@Lob
	@Column(name = "source_code", length = 2147483647)
	private String sourceCode;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getCodeAuthor() {
		return codeAuthor;
	}

	public void setCodeAuthor(String codeAuthor) {
		this.codeAuthor = codeAuthor;
	}

	public String getSourceCode() {
		return sourceCode;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}

}
