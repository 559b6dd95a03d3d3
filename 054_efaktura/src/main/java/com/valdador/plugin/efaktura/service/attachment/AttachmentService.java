/*
 * Manages attachment-handling rules, each linking a sender email to a detection type and phrase,
 * plus an action type and value, stored through AttachmentDao. getAttachments returns a paged,
 * counted flat list of DTOs. read builds a tree with one node per semicolon-separated sender and
 * one leaf per stored rule. create and update run the same validation chain in the same order and
 * return the first failing message; they then reject a rule whose email, detection type and
 * detection value already match another record, and only then write. create, update and remove
 * report every outcome through a ManagementDto built by the two private helpers.
 */
package com.valdador.plugin.efaktura.service.attachment;

import com.valdador.plugin.efaktura.dao.attachment.AttachmentDao;
import com.valdador.plugin.efaktura.model.attachment.Attachment;
import com.valdador.plugin.efaktura.util.AttachmentActionType;
import com.valdador.plugin.efaktura.util.AttachmentDetectionType;
import com.valdador.plugin.efaktura.util.Validator;
import com.valdador.plugin.efaktura.web.rest.configuration.AttachmentVueDto;
import com.valdador.plugin.efaktura.web.support.dto.AttachmentDto;
import com.valdador.plugin.efaktura.web.support.dto.AttachmentEmailDto;
import com.valdador.plugin.efaktura.web.support.dto.ManagementDto;
import com.valdador.plugin.efaktura.web.support.dto.TranslationDto;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * "Obsługa załączników" - service layer related to attachments 
 * 
 *
 */
@Service
public class AttachmentService {

	/**
	 * Data access for attachment entities; every method except getTranslations goes through it.
	 */
	@Autowired private AttachmentDao attachmentDao;
	
	/**
	 * Method gets all translations.
	 * 
	 * @return translations dto
	 */
	public TranslationDto getTranslations() {
		// Keys are fixed identifiers and values are the Polish labels returned to the caller; a
		// HashMap keeps no order, so labels must be looked up by key.
		Map<String, String> translations = new HashMap<>();
		translations.put("no_supplier_emails", "Podaj adresy email dostawców");
		translations.put("attachments_manager", "Obsługa załączników");
		translations.put("ignore", "Ignoruj");
		translations.put("add_to_doc_class", "Dodaj do klasy dokumentów");
		translations.put("supplier_email", "Email dostawcy");
		translations.put("detection", "Detekcja");
		translations.put("template_mismatch", "Niedopasowanie szablonu");
		translations.put("action_type", "Rodzaj akcji");
		translations.put("create", "Dodaj");
		translations.put("update", "Zmień");
		translations.put("remove", "Usuń");
		translations.put("error", "Błąd");
		translations.put("warning", "Uwaga");
		translations.put("success", "Sukces");
		translations.put("services", "Obsługi");
		translations.put("available_services", "Dostępne obsługi");
		translations.put("phrase_in_filename", "Fraza w nazwie pliku");
		translations.put("phrase_not_in_filename", "Brak frazy w nazwie pliku");
		translations.put("phrase_in_content", "Fraza w zawartości");
		translations.put("phrase_not_in_content", "Brak frazy w zawartości");
		translations.put("phrase", "Fraza");
		translations.put("doc_class", "Klasa dokumentów");
		
		TranslationDto dto = new TranslationDto();
		dto.setTranslations(translations);
		
		return dto;
	}

	/**
	 * Method gets all defined attachments according to some parameters.
	 */
	@Transactional(readOnly = true)
	public CountedResult<AttachmentVueDto> getAttachments(Integer start, Integer limit, String sortBy, SortDirection sortDirection) {
		// The DAO applies paging and sorting. Each entity is copied field by field, and detection
		// and action types stay as the entity holds them rather than being turned into names as
		// read does.
		List<AttachmentVueDto> data = attachmentDao.findAll(start, limit, sortBy, sortDirection).stream().map(entity ->
			AttachmentVueDto.builder()
				.id(entity.getId())
				.emailFrom(entity.getEmailFrom())
				.detectionType(entity.getDetectionType())
				.detectionValue(entity.getDetectionValue())
				.actionType(entity.getActionType())
				.actionValue(entity.getActionValue())
			.build()).collect(Collectors.toList());

		// The total comes from a separate count over all rows, not from the page. For example,
		// start 0 and limit 10 over 25 rows give 10 items with total 25.
		long total = attachmentDao.countAll();
		return new CountedResult<>(total, data);
	}
	
	/**
	 * Method gets data about attachments.
	 * 
	 * @param fromEmails
	 *            - emails from for example: "supplier1@invoice.example;supplier2@invoice.example". 
	 * @return List {@link AttachmentEmailDto} which includes defined attachments for each email.
	 */
	@Transactional(readOnly = true)
	public List<AttachmentEmailDto> read(String fromEmails) {
		List<AttachmentEmailDto> attachmentEmailDtos = new ArrayList<>();
		// Entries are not trimmed, and empty pieces between separators are kept: "a@x;;b@x" yields
		// three entries, the middle one empty. String.split drops only trailing empty strings, and
		// a null argument throws NullPointerException.
		String[] fromEmailsTab = fromEmails.split(";");
		for (String fromEmail : fromEmailsTab) {
			// The raw address serves as both key and label, and isEmail marks this as a sender
			// node rather than a rule leaf.
			AttachmentEmailDto attachmentEmailDto = new AttachmentEmailDto();
			attachmentEmailDto.setFromEmail(fromEmail);
			attachmentEmailDto.setText(fromEmail);
			attachmentEmailDto.setIcon("style/img/fam/email.png");
			attachmentEmailDto.setIsEmail(true);

			List<Attachment> attachments = attachmentDao.findAllByFromEmail(fromEmail);
			// A sender with rules becomes an expanded branch; a sender without rules becomes a
			// leaf whose children are an empty list, never null.
			if (CollectionUtils.isNotEmpty(attachments)) {
				attachmentEmailDto.setLeaf(false);
				attachmentEmailDto.setExpanded(true);
				List<AttachmentDto> attachmentDtos = new ArrayList<>();
				for (Attachment attachment : attachments) {
					AttachmentDto attachmentDto = new AttachmentDto();
					attachmentDto.setFromEmail(fromEmail);
					// Detection and action types are sent as their names here, so a rule with a
					// null type throws at this point.
					attachmentDto.setDetectionType(attachment.getDetectionType().getName());
					attachmentDto.setDetectionValue(attachment.getDetectionValue());
					attachmentDto.setActionType(attachment.getActionType().getName());
					attachmentDto.setActionValue(attachment.getActionValue());
					// actionId carries the entity id, which update and remove use to load the
					// record.
					attachmentDto.setActionId(attachment.getId());
					attachmentDto.setText("Id: " + attachment.getId());
					attachmentDto.setIcon("style/img/fam/page_white.png");
					attachmentDto.setIsService(true);
					attachmentDto.setLeaf(true);
					attachmentDtos.add(attachmentDto);
				}
				attachmentEmailDto.setChildren(attachmentDtos);
			} else {
				attachmentEmailDto.setLeaf(true);
				attachmentEmailDto.setExpanded(false);
				attachmentEmailDto.setChildren(new ArrayList<>());
			}
			attachmentEmailDtos.add(attachmentEmailDto);
		}

		return attachmentEmailDtos;
	}

	/**
	 * Method performs an add action.
	 * 
	 * @param attachmentDto
	 *            dto object with data about added record.
	 * @return dto object with information about management operation result.
	 */
	@Transactional
	public ManagementDto create(AttachmentDto attachmentDto) {
		// Order matters: the first failing check decides the message, and nothing is looked up or
		// written until all five checks pass.
		if (!Validator.isValidEmail(attachmentDto.getFromEmail()))
			return buildManagementFailure("Niepoprawny format adresu email: " + attachmentDto.getFromEmail());

		if (StringUtils.isBlank(attachmentDto.getDetectionTypeValue()))
			return buildManagementFailure("Określ detekcję załącznika.");

		// Whether a phrase is required depends on the detection type, so this runs only after the
		// type is known to be non-blank.
		if (!Validator.isAttachmentDetectionValid(attachmentDto.getDetectionTypeValue(), attachmentDto.getDetectionValueValue()))
			return buildManagementFailure("Dla wybranej detekcji załącznika określ frazę.");

		if (StringUtils.isBlank(attachmentDto.getActionTypeValue()))
			return buildManagementFailure("Określ akcję dla zalłącznika.");

		if (!Validator.isAttachmentActionValid(attachmentDto.getActionTypeValue(), attachmentDto.getActionValueValue()))
			return buildManagementFailure("Dla wybranej akcji dla załącznika określ klasę dokumentów.");

		// A duplicate means the same sender, detection type and detection value. Action fields are
		// not compared, so a rule that differs only in its action is rejected.
		Optional<Attachment> attachmentOpt = attachmentDao.findByParameters(attachmentDto.getFromEmail(),
				attachmentDto.getDetectionTypeValue(), attachmentDto.getDetectionValueValue());
		if (attachmentOpt.isPresent())
			return buildManagementFailure("Obsługa załacznika o podanej definicji już istnieje.");

		Attachment attachment = new Attachment();
		attachment.setEmailFrom(attachmentDto.getFromEmail());
		// The validated names are turned back into types with getByName before saving.
		attachment.setDetectionType(AttachmentDetectionType.getByName(attachmentDto.getDetectionTypeValue()));
		attachment.setDetectionValue(attachmentDto.getDetectionValueValue());
		attachment.setActionType(AttachmentActionType.getByName(attachmentDto.getActionTypeValue()));
		attachment.setActionValue(attachmentDto.getActionValueValue());
		// The save runs inside this transaction, so an exception here propagates and no success
		// DTO is returned.
		attachmentDao.save(attachment);

		return buildManagementSuccess("Poprawnie dodano obsługę załącznika.");
	}

	/**
	 * Method performs an update action.
	 * 
	 * @param attachmentDto
	 *            dto object with data about updated record.
	 * @return dto object with information about management operation result.
	 */
	@Transactional
	public ManagementDto update(AttachmentDto attachmentDto) {
		if (!Validator.isValidEmail(attachmentDto.getFromEmail()))
			return buildManagementFailure("Niepoprawny format adresu email: " + attachmentDto.getFromEmail());

		if (StringUtils.isBlank(attachmentDto.getDetectionTypeValue()))
			return buildManagementFailure("Określ detekcję załącznika.");

		if (!Validator.isAttachmentDetectionValid(attachmentDto.getDetectionTypeValue(), attachmentDto.getDetectionValueValue()))
			return buildManagementFailure("Dla wybranej detekcji załącznika określ frazę.");

		if (StringUtils.isBlank(attachmentDto.getActionTypeValue()))
			return buildManagementFailure("Określ akcję dla zalłącznika.");

		if (!Validator.isAttachmentActionValid(attachmentDto.getActionTypeValue(), attachmentDto.getActionValueValue()))
			return buildManagementFailure("Dla wybranej akcji dla załącznika określ klasę dokumentów.");
		
		// The record is loaded before the duplicate check so that its own id can be excluded from
		// the conflict test.
		Attachment attachment = (Attachment) attachmentDao.get(attachmentDto.getActionId());

		Optional<Attachment> attachmentOpt = attachmentDao.findByParameters(attachmentDto.getFromEmail(),
				attachmentDto.getDetectionTypeValue(), attachmentDto.getDetectionValueValue());
		// A match counts as a conflict only when it is a different record. Saving a rule
		// unchanged, or changing only its action, therefore succeeds.
		if (attachmentOpt.isPresent() && !attachmentOpt.get().getId().equals(attachment.getId()))
			return buildManagementFailure("Obsługa załacznika o podanej definicji już istnieje.");

		// The loaded entity is changed in place and handed to update within the same transaction.
		attachment.setEmailFrom(attachmentDto.getFromEmail());
		attachment.setDetectionType(AttachmentDetectionType.getByName(attachmentDto.getDetectionTypeValue()));
		attachment.setDetectionValue(attachmentDto.getDetectionValueValue());
		attachment.setActionType(AttachmentActionType.getByName(attachmentDto.getActionTypeValue()));
		attachment.setActionValue(attachmentDto.getActionValueValue());
		attachmentDao.update(attachment);

		return buildManagementSuccess("Poprawnie zmieniono obsługę załącznika.");
	}

	/**
	 * Method performs a remove action.
	 * 
	 * @param id
	 *            id of attachment to be removed.
	 * @return dto object with information about management operation result.
	 */
	@Transactional
	public ManagementDto remove(Long id) {
		// No validation precedes the delete, and on return the result is always a success DTO.
		Attachment attachment = (Attachment) attachmentDao.get(id);
		attachmentDao.delete(attachment);

		return buildManagementSuccess("Poprawnie usunięto obsługę załącznika.");
	}

	/**
	 * Differs from buildManagementSuccess only in actionPerformed being false. success stays true
	 * in both, so callers must read actionPerformed to learn whether the change happened.
	 */
	private ManagementDto buildManagementFailure(String message) {
		ManagementDto dto = new ManagementDto();
		dto.setActionPerformed(false);
		dto.setSuccess(true);
		dto.setMessage(message);
		return dto;
	}

	private ManagementDto buildManagementSuccess(String message) {
		ManagementDto dto = new ManagementDto();
		dto.setActionPerformed(true);
		dto.setSuccess(true);
		dto.setMessage(message);
		return dto;
	}

	/**
	 * Method finds all defined attachments for given sender email.
	 * 
	 * @return List of defined attachments for given sender email.
	 */
	@Transactional(readOnly = true)
	public List<Attachment> findAllByFromEmail(String fromEmail) {
		// Passes the sender straight to the DAO inside a read-only transaction, returning entities
		// rather than DTOs.
		return attachmentDao.findAllByFromEmail(fromEmail);
	}
}
