// Stands in for the workflow server's audit finder: pages of the server's audit log (ManualAuditBuilder's entries).
package com.valdador.pwfl.audit;

import com.valdador.pwfl.audit.builder.ManualAuditBuilder;
import com.valdador.pwfl.audit.dto.AuditDto;
import com.valdador.pwfl.audit.util.AuditSortProperty;
import com.valdador.pwfl.audit.util.AuditTypes;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class AuditFinderImpl implements AuditFinder {

	@Override
	public CountedResult<AuditDto> getAuditsByTypes(List<AuditTypes> types, LocalDateTime startTime, LocalDateTime stopTime,
			int start, int limit, AuditSortProperty sortProperty, SortDirection sortDirection) {
		Set<String> names = types.stream().map(AuditTypes::name).collect(Collectors.toSet());
		Date from = Date.from(startTime.atZone(ZoneId.systemDefault()).toInstant());
		Date to = Date.from(stopTime.atZone(ZoneId.systemDefault()).toInstant());
		Comparator<AuditDto> order = Comparator.comparing(AuditDto::getStarted);
		List<AuditDto> found = ManualAuditBuilder.logged().stream()
				.filter(audit -> names.contains(audit.getType()) && audit.getStarted() != null
						&& !audit.getStarted().before(from) && !audit.getStarted().after(to))
				.map(AuditDto::new)
				.sorted(sortDirection == SortDirection.DESC ? order.reversed() : order)
				.collect(Collectors.toList());
		List<AuditDto> page = found.stream().skip(start).limit(limit).collect(Collectors.toList());
		return new CountedResult<>(found.size(), page);
	}
}
