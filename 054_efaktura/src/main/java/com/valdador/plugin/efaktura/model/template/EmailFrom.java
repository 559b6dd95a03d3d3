/*
 * JPA entity holding one sender address attached to a Template, stored in its own table with ids
 * drawn from a database sequence. The unique constraint forbids the same address twice on one
 * template, so adding a duplicate fails only when the change is flushed. The link to the template
 * is set through Template.addEmailFrom rather than directly.
 */
package com.valdador.plugin.efaktura.model.template;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;

import lombok.NoArgsConstructor;

@Entity
@Table(name = "pm_efaktura_email_from", uniqueConstraints = @UniqueConstraint(columnNames = {"email_from", "template_id"}))
@SequenceGenerator(name = "efaktura_email_from", sequenceName = "pm_efaktura_email_from_id")
@NoArgsConstructor
public class EmailFrom implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "efaktura_email_from")
	private Long id;

    @Column(name = "email_from")
    private String emailFrom;

    // This side owns the foreign key, because Template maps its list with mappedBy, so template_id
    // is written from this field. The parent template is loaded lazily, only when it is first
    // accessed.
    @ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "template_id")
    private Template template;

    // The template stays null until Template.addEmailFrom sets it, and a row saved without it has
    // no template_id.
    public EmailFrom(String emailFrom) {
		this.emailFrom = emailFrom;
	}

	public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
    
	public String getEmailFrom() {
		return emailFrom;
	}

	public void setEmailFrom(String emailFrom) {
		this.emailFrom = emailFrom;
	}

	public Template getTemplate() {
		return template;
	}

	// Setting this alone does not put the entity into the template's emailsFrom list, so the
	// in-memory collection and the database can disagree.
	public void setTemplate(Template template) {
		this.template = template;
	}

}
