/*
 * Summary of one thread: its id, case ids, recipients and senders, first and last message title
 * and timestamps, and a message count, all optional.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.List;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class ThreadWrapper {

	@Setter
	@Getter
	@Nullable
	private String threadId;

	@Setter
	@Getter
	@Nullable
	private List<String> caseIDs;

	@Setter
	@Getter
	@Nullable
	private List<Contributor> recipients;

	@Setter
	@Getter
	@Nullable
	private List<Contributor> senders;

	@Setter
	@Getter
	@Nullable
	private String firstMessageTitle;

	@Setter
	@Getter
	@Nullable
	private OffsetDateTime firstMessageSubmissionDate;

	/**
	 * Jackson derives the property name from the getter getFirstMessagEventDate, so the JSON key
	 * must use this same spelling.
	 */
	@Setter
	@Getter
	@Nullable
	private OffsetDateTime firstMessagEventDate;

	@Setter
	@Getter
	@Nullable
	private OffsetDateTime lastMessageSubmissionDate;

	/**
	 * Jackson matches the key "lastMessagEventDate" here, spelled exactly as the field.
	 */
	@Setter
	@Getter
	@Nullable
	private OffsetDateTime lastMessagEventDate;

	/**
	 * A BigDecimal holds the count with no int or long range limit.
	 */
	@Setter
	@Getter
	@Nullable
	private BigDecimal messagesCount;
}
