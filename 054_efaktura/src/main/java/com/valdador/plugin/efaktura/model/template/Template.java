/*
 * Template entity with a target address, an embedded definition and a cascaded list of sender
 * addresses. addEmailFrom keeps both sides of the sender relation in step: it appends to the list
 * and sets the back-reference that JPA actually persists. setEmailsFrom and fromOldTemplate go
 * through it for the same reason. fromOldTemplate converts an OldTemplate into a new, unsaved
 * entity.
 */
package com.valdador.plugin.efaktura.model.template;

import com.valdador.plugin.efaktura.util.TemplatePhraseLocation;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@Entity
@Table(name = "pm_efaktura_template", uniqueConstraints = @UniqueConstraint(columnNames = "name"))
@SequenceGenerator(name = "efaktura_template", sequenceName = "pm_efaktura_template_id")
public class Template implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "efaktura_template")
    private Long id;

    /**
     * Cascade ALL saves and deletes senders together with the template. Because of orphanRemoval,
     * an EmailFrom removed from this list has its row deleted on flush.
     */
    @OneToMany(mappedBy = "template", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<EmailFrom> emailsFrom = new ArrayList<>();

    @Column(name = "email_to")
    private String emailTo;

    @Embedded
    private TemplateDefinition templateDefinition;

	public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<EmailFrom> getEmailsFrom() {
		return emailsFrom;
	}

	/**
	 * This appends rather than replaces: existing senders stay and each given one is linked
	 * through addEmailFrom. A null or empty argument leaves the list unchanged.
	 */
	public void setEmailsFrom(List<EmailFrom> emailsFrom) {
		if (CollectionUtils.isNotEmpty(emailsFrom)) {
			emailsFrom.forEach(this::addEmailFrom);
		}
	}

	public String getEmailTo() {
		return emailTo;
	}

	public TemplateDefinition getTemplateDefinition() {
        return templateDefinition;
    }

    public void setTemplateDefinition(TemplateDefinition templateDefinition) {
        this.templateDefinition = templateDefinition;
    }

	/**
	 * Both the list and the back-reference are set because only EmailFrom.template is written to
	 * the join column.
	 */
	public void addEmailFrom(EmailFrom emailFrom) {
		getEmailsFrom().add(emailFrom);
		emailFrom.setTemplate(this);
	}

	public void setEmailTo(String emailTo) {
		this.emailTo = emailTo;
	}

	/**
	 * The definition name is "template_" plus System.nanoTime(), for example template_81234567, so
	 * each conversion gets a distinct name. The phrase location is looked up from the old
	 * description text. The old single email becomes the only sender, and the result is not
	 * persisted here.
	 */
	public static Template fromOldTemplate(OldTemplate oldTemplate) {
		TemplateDefinition templateDefinition = new TemplateDefinition();
		templateDefinition.setName("template_" + System.nanoTime());
		templateDefinition.setPhrase(oldTemplate.getPhrase());
		templateDefinition.setPhraseLocation(TemplatePhraseLocation.getByDescription(oldTemplate.getPhraseLocation()));
		templateDefinition.setPriority(oldTemplate.getPriority());
		templateDefinition.setFileId(oldTemplate.getFileId());

		Template template = new Template();
		template.setEmailTo(oldTemplate.getReceivingEmail());
		template.setTemplateDefinition(templateDefinition);
		template.addEmailFrom(new EmailFrom(oldTemplate.getEmail()));
		return template;
	}

}
