// Stands in for the workflow server's list of a document class's protections: the users and groups holding rights on the class, with their conditions.
package com.talrarex.util;

import com.valdador.pwfl.archive.DocumentProtection;
import com.valdador.pwfl.util.HostStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

public final class DocClassProtectorUtils {

	private DocClassProtectorUtils() {
	}

	/** One row for each user or group holding a right on the class (none for a class id that is no number). */
	public static ArrayList<DocClassProtection> getUserRightList(HttpServletRequest request, String docclassId, String protectionSource) {
		Map<String, DocClassProtection> rows = new LinkedHashMap<String, DocClassProtection>();
		if (docclassId == null || !docclassId.matches("\\d+")) {
			return new ArrayList<DocClassProtection>();
		}
		String resource = "System.Archive.DocClasses." + docclassId;
		for (String[] right : Authorization.getRightsFrom(resource)) {
			DocClassProtection row = rows.computeIfAbsent(right[1] + "/" + right[2],
					key -> new DocClassProtection(right[1], Boolean.parseBoolean(right[2])));
			row.getRights().add(right[0].length() > resource.length() ? right[0].substring(resource.length() + 1) : "all");
		}
		for (DocumentProtection protection : HostStore.get().documentProtections()) {
			if (Objects.equals(protection.getDocumentClass().getId(), Long.valueOf(docclassId))) {
				DocClassProtection row = rows.computeIfAbsent(protection.getUserId() + "/" + protection.getIsGroup(),
						key -> new DocClassProtection(protection.getUserId(), protection.getIsGroup()));
				row.getConditions().add(protection.getConditionType() + (protection.getCondition() == null ? "" : ": " + protection.getCondition()));
			}
		}
		return new ArrayList<DocClassProtection>(rows.values());
	}
}
