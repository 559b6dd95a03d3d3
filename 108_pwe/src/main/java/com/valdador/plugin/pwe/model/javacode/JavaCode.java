/*
 * Maps stored Java source code to the pm_pwe_java_code table through JPA. Each row holds a
 * qualified name, an author string and the source text, under an id drawn from a named database
 * sequence.
 */
package com.valdador.plugin.pwe.model.javacode;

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

/**
 * The unique constraint on qualified_name means a schema built from these annotations rejects a
 * second row with the same name. The id field refers to the sequence generator declared here by
 * its name.
 */
@Entity
@Table(name = "pm_pwe_java_code", uniqueConstraints = {
		@UniqueConstraint(columnNames = { "qualified_name" }) })
@SequenceGenerator(name = "pwe_java_code", sequenceName = "pm_pwe_java_code_id")
public class JavaCode implements Serializable {

	private static final long serialVersionUID = 1L;

	// GenerationType.AUTO lets the persistence provider choose the strategy while still naming the
	// pwe_java_code generator declared on the class.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "pwe_java_code")
	private Long id;

	// Names longer than 512 characters exceed the declared column length.
	@Column(name = "qualified_name", length = 512)
	private String qualifiedName;

	@Column(name = "code_author")
	private String codeAuthor;

	// 2147483647 is Integer.MAX_VALUE, the largest length the annotation can express, and @Lob
	// maps the text to a large-object column.
	@Lob
	@Column(name = "source_code",length = 2147483647)
	private String sourceCode;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getQualifiedName() {
		return qualifiedName;
	}

	public void setQualifiedName(String qualifiedName) {
		this.qualifiedName = qualifiedName;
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
