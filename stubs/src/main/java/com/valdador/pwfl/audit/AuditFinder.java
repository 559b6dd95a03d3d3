// Stands in for the workflow server's audit finder: reads pages of the server's audit log.
package com.valdador.pwfl.audit;

import com.valdador.pwfl.audit.dto.AuditDto;
import com.valdador.pwfl.audit.util.AuditSortProperty;
import com.valdador.pwfl.audit.util.AuditTypes;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;

import java.time.LocalDateTime;
import java.util.List;

public interface AuditFinder {

	/** The entries of the types started from startTime to stopTime, ordered; one page of them and their total. */
	CountedResult<AuditDto> getAuditsByTypes(List<AuditTypes> types, LocalDateTime startTime, LocalDateTime stopTime,
			int start, int limit, AuditSortProperty sortProperty, SortDirection sortDirection);
}
