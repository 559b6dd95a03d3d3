package com.valdador.plugin.efaktura.model.template;

import com.valdador.plugin.efaktura.util.TemplatePhraseLocation;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import java.io.Serializable;

/**
 * What a template matches and which file describes its invoices: a unique name, the phrase and
 * where it stands, the priority and the id of the template file (-1: none).
 */
@Embeddable
public class TemplateDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "name")
	private String name;

	@Column(name = "phrase")
	private String phrase;

	@Enumerated(EnumType.STRING)
	@Column(name = "phrase_location")
	private TemplatePhraseLocation phraseLocation;

	@Column(name = "priority")
	private Integer priority;

	@Column(name = "file_id")
	private Long fileId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhrase() {
		return phrase;
	}

	public void setPhrase(String phrase) {
		this.phrase = phrase;
	}

	public TemplatePhraseLocation getPhraseLocation() {
		return phraseLocation;
	}

	public void setPhraseLocation(TemplatePhraseLocation phraseLocation) {
		this.phraseLocation = phraseLocation;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Long getFileId() {
		return fileId;
	}

	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}
}
