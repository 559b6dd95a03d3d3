/*
 * Turns a comma-separated recipient string into email addresses, either by looking up user names
 * through the user service or by checking each entry as a literal address. getRecipientsEmails
 * resolves the list and fails when nothing usable is left. validRecipients parses the string the
 * same way but only logs a verdict for each entry. Both pick their path from the type string,
 * which must match a RecipientType constant exactly.
 */
package com.valdador.plugin.scheduldedtask.audit.recipient;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.EmailValidator;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class RecipientService {
	
	/**
	 * The two flags allow local addresses and top-level domains to pass validation.
	 */
	private static final EmailValidator EMAIL_VALIDATOR = EmailValidator.getInstance(true, true);
	
	@Autowired
	private UserService userService;
	
	/**
	 * Return recipient List<String> with emails if recipients found, otherwise throws an exception.
	 * @param recipients - recipients
	 * @param recipientType - recipientType
	 * @return List<String> emails
	 */
	
	@SneakyThrows
	public List<String> getRecipientsEmails(String recipients, String recipientType) {
			List<String> emailRecipients;
			// An unknown type name makes valueOf throw IllegalArgumentException, so the switch is
			// never reached with it.
			switch (RecipientType.valueOf(recipientType)) {
			case USER:
				emailRecipients = getEmailsByUsers(recipients);
				break;
			case EMAIL:
				emailRecipients = getEmailsByText(recipients);
				break;
			default:
				emailRecipients = new ArrayList<>();
			break;
			}
			if (emailRecipients.isEmpty()) throw new Exception("There are no recipients for the email");
			return emailRecipients;
	}
	
	
	/**
	 * Keeps input order and does not remove duplicates.
	 */
	private List<String> getEmailsByText(String recipients) {
		return Stream.of(recipients.split(","))
				.map(String::trim)
				.filter(StringUtils::isNotBlank)
				.filter(EMAIL_VALIDATOR::isValid)
				.collect(Collectors.toList());
	}
	
	/**
	 * Names with no matching user, or whose user has a blank email, are skipped without notice.
	 */
	private List<String> getEmailsByUsers(String recipients) {
		return Stream.of(recipients.split(","))
				.map(String::trim)
				.filter(StringUtils::isNotBlank)
				.map(userName -> userService.getUser(userName, new String[0]))
				.filter(Objects::nonNull)
				.map(User::getEmail)
				.filter(StringUtils::isNotBlank)
				.collect(Collectors.toList());
	}

	/**
	 * Logs every non-blank entry at warn level with its verdict and never fails on a bad entry. It
	 * throws only when the type name is not supported.
	 */
	public void validRecipients(Logger taskLog, String recipients, String recipientType) {
		switch (RecipientType.valueOf(recipientType)) {
			case USER:
				Arrays.stream(recipients.split(","))
						.map(String::trim)
						.filter(recipient -> !StringUtils.isBlank(recipient))
						.forEach(recipient ->  {
							User user = userService.getUser(recipient, new String[0]);
							if (Objects.isNull(user)) {
								taskLog.warn("User not found: " + recipient);
								// This return ends only the lambda for this entry, so checking
								// goes on with the next name.
								return;
							}
							if (StringUtils.isBlank(user.getEmail())) {
								taskLog.warn("User not have email: " + recipient);
								return;
							}
							taskLog.warn("User is correct: " + recipient);
						});
				break;
			case EMAIL:
				Arrays.stream(recipients.split(","))
						.map(String::trim)
						.filter(recipient -> !StringUtils.isBlank(recipient))
						.forEach(recipient -> {
							if (EMAIL_VALIDATOR.isValid(recipient)) {
								taskLog.warn("Email is correct: " + recipient);
							} else {
								taskLog.warn("Email is not correct: " + recipient);
							}
						});
				break;
			default:
				throw new IllegalArgumentException("Parameter recipientType: " + recipientType + "  not supported");
		}
	}
}
