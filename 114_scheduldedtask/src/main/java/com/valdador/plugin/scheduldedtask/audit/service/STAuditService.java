/*
 * Fetches recent audit records and narrows them by outcome. It also builds the audit type list
 * from comma-separated names. getAudits asks the audit finder for the last dayOffset days, newest
 * start first, capped at limit rows. auditFilter then keeps successes, failures or everything.
 * getAuditTypes turns type and category names into the type list that getAudits takes.
 */
package com.valdador.plugin.scheduldedtask.audit.service;

import com.valdador.plugin.scheduldedtask.audit.model.EventStatus;
import com.valdador.pwfl.audit.AuditFinder;
import com.valdador.pwfl.audit.dto.AuditDto;
import com.valdador.pwfl.audit.util.AuditCategories;
import com.valdador.pwfl.audit.util.AuditSortProperty;
import com.valdador.pwfl.audit.util.AuditTypes;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class STAuditService {

    @Autowired
    private AuditFinder auditFinder;

    public CountedResult<AuditDto> getAudits(List<AuditTypes> auditTypes, Long dayOffset, int limit, EventStatus eventStatus) {
        // now() is called twice, so the window runs from dayOffset days before the first call to
        // the time of the second call. A null dayOffset throws when unboxed.
        LocalDateTime startTime = LocalDateTime.now().minusDays(dayOffset);
        LocalDateTime stopTime = LocalDateTime.now();
        // Offset 0 and a cap of limit rows, sorted by start descending, mean that only the newest
        // limit records are fetched, and the outcome filter runs after that.
        CountedResult<AuditDto> result = auditFinder.getAuditsByTypes(auditTypes, startTime, stopTime, 0, limit, AuditSortProperty.AUDIT_STARTED, SortDirection.DESC);
        return auditFilter(result, eventStatus);
    }

    @SneakyThrows
    private CountedResult<AuditDto> auditFilter(CountedResult<AuditDto> result, EventStatus eventStatus) {
        switch (eventStatus) {
            case SUCCESS:
                List<AuditDto> dataSuccess = result.getData().stream().filter(AuditDto::getSuccess).collect(Collectors.toList());
                // The count becomes the size of the kept list: 3 successes among 10 fetched rows
                // give a count of 3, whatever total the finder reported.
                return new CountedResult<>(dataSuccess.size(), dataSuccess);
            case FAIL:
                List<AuditDto> dataFails = result.getData().stream().filter(auditDto -> !auditDto.getSuccess()).collect(Collectors.toList());
                return new CountedResult<>(dataFails.size(), dataFails);
            case ALL:
                // The finder's result is returned unchanged, including its own count.
                return result;
            default:
                throw new IllegalArgumentException("Parameter eventStatus: " + eventStatus.name() + "  not supported");
        }
    }

    /**
     * If both inputs are blank, every type is returned. Otherwise the result is the union of the
     * named types and all types of the named categories, deduplicated and sorted by the TreeSet in
     * enum declaration order. An unknown name makes valueOf throw IllegalArgumentException.
     */
    public List<AuditTypes> getAuditTypes(String auditTypes, String auditCategory) {
        Set<AuditTypes> types = new TreeSet<>();
        if (StringUtils.isBlank(auditTypes) && StringUtils.isBlank(auditCategory))
            return Arrays.asList(AuditTypes.values());
        if (StringUtils.isNotBlank(auditTypes))
            types.addAll(Stream.of(auditTypes.split(","))
                    .map(String::trim)
                    .filter(StringUtils::isNotBlank)
                    .map(AuditTypes::valueOf)
                    .collect(Collectors.toSet()));
        if (StringUtils.isNotBlank(auditCategory))
            types.addAll(Stream.of(auditCategory.split(","))
                    .map(String::trim)
                    .filter(StringUtils::isNotBlank)
                    .map(AuditCategories::valueOf)
                    .map(AuditTypes::getByCategory)
                    .flatMap(Collection::stream)
                    .collect(Collectors.toSet()));
        return new ArrayList<>(types);
    }
}
