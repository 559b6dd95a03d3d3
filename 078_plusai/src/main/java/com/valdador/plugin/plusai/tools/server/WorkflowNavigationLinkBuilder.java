/*
 * Builds relative links to the process history and activity detail screens. resolveProcessKey
 * derives a key from the process id with ShaKey, and either URL builder can append that key as a
 * "key" query parameter. A blank key leaves that parameter out.
 */
package com.valdador.plugin.plusai.tools.server;

import com.valdador.pwfl.util.ShaKey;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.util.UriComponentsBuilder;

public final class WorkflowNavigationLinkBuilder {
	private WorkflowNavigationLinkBuilder() {
	}

	/**
	 * Zwraca klucz bezpieczeństwa wymagany przez ekrany historii procesu.
	 */
	public static String resolveProcessKey(String processId) {
		// Blank ids give null, which both URL builders treat as no key.
		if (StringUtils.isBlank(processId)) {
			return null;
		}
		// The id is trimmed first, so " P1 " and "P1" give the same key.
		return new ShaKey().get(processId.trim());
	}

	public static String buildProcessHistoryUrl(String processId, String processKey) {
		UriComponentsBuilder builder = UriComponentsBuilder.fromUriString("ShowProcessHistory.do")
				.queryParam("ProcessId", processId);
		if (StringUtils.isNotBlank(processKey)) {
			builder.queryParam("key", processKey.trim());
		}
		return builder.build().toUriString();
	}

	public static String buildActivityDetailUrl(String processId, String activityId, String processKey) {
		// Example: process P1, activity A7 and key K give
		// ShowDetailHistory.do?histActivityId=A7&ProcessId=P1&key=K.
		UriComponentsBuilder builder = UriComponentsBuilder.fromUriString("ShowDetailHistory.do")
				.queryParam("histActivityId", activityId)
				.queryParam("ProcessId", processId);
		if (StringUtils.isNotBlank(processKey)) {
			builder.queryParam("key", processKey.trim());
		}
		return builder.build().toUriString();
	}
}
