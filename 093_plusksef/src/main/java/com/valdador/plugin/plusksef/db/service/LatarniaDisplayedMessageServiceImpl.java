/*
 * Keeps a persistent record of which Latarnia messages have already been shown, keyed by the
 * message id. wasAlreadyDisplayed checks whether any row carries a given id. saveDisplayedMessage
 * copies the message DTO into a new entity, parses its ISO offset date-time strings into
 * timestamps and stores the KSeF status and display time alongside.
 */
package com.valdador.plugin.plusksef.db.service;

import com.valdador.plugin.plusksef.db.dao.LatarniaDisplayedMessageDao;
import com.valdador.plugin.plusksef.db.entity.LatarniaDisplayedMessageEntity;
import com.valdador.plugin.plusksef.latarnia.api.dto.LatarniaMessageDto;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class LatarniaDisplayedMessageServiceImpl
        extends EditableServiceImpl<LatarniaDisplayedMessageEntity, Long, LatarniaDisplayedMessageDao>
        implements LatarniaDisplayedMessageService {

    private static final Logger log = LoggerFactory.getLogger(LatarniaDisplayedMessageServiceImpl.class);

    /**
     * Injects the DAO into the field inherited from the base service; both lookups and saves go
     * through it.
     */
    @Autowired
    public void setDao(LatarniaDisplayedMessageDao dao) {
        this.dao = dao;
    }

    @Override
    public boolean wasAlreadyDisplayed(String messageId) {
        // A blank id is reported as not displayed, which matches saveDisplayedMessage never
        // storing messages with blank ids.
        if (StringUtils.isBlank(messageId)) {
            return false;
        }
        HibernateCriteria<LatarniaDisplayedMessageEntity> criteria = HibernateCriteria
                .forClass(LatarniaDisplayedMessageEntity.class)
                .add(Restrictions.eq("messageId", messageId));
        // Any row with the id counts, whatever its version or status.
        return dao.findOne(criteria) != null;
    }

    @Override
    public void saveDisplayedMessage(String ksefStatus, LatarniaMessageDto msg, Timestamp displayedAt) {
        if (msg == null || StringUtils.isBlank(msg.getId()) || displayedAt == null) {
            return;
        }
        dao.save(toEntity(ksefStatus, msg, displayedAt));
    }

    /**
     * The text fields are copied as they are; start, end and published go through parseTimestamp,
     * so each may end up null on its own.
     */
    private LatarniaDisplayedMessageEntity toEntity(String ksefStatus, LatarniaMessageDto msg, Timestamp displayedAt) {
        return LatarniaDisplayedMessageEntity.builder()
                .ksefStatus(ksefStatus)
                .messageId(msg.getId())
                .eventId(msg.getEventId())
                .category(msg.getCategory())
                .type(msg.getType())
                .title(msg.getTitle())
                .text(msg.getText())
                .startTs(parseTimestamp(msg.getStart()))
                .endTs(parseTimestamp(msg.getEnd()))
                .version(msg.getVersion())
                .publishedTs(parseTimestamp(msg.getPublished()))
                .displayedAt(displayedAt)
                .build();
    }

    /**
     * Accepts only date-times with an offset: 10:00 at +02:00 becomes the instant 08:00 UTC. A
     * string with no offset throws DateTimeParseException and yields null, and so does a blank
     * string.
     */
    private Timestamp parseTimestamp(String isoDateTime) {
        if (StringUtils.isBlank(isoDateTime)) {
            return null;
        }
        try {
            Instant instant = OffsetDateTime.parse(isoDateTime).toInstant();
            return Timestamp.from(instant);
        } catch (DateTimeParseException e) {
            // The failure is only logged at debug level and null is returned, so one unreadable
            // field does not stop the message from being saved.
            log.debug("Could not parse Latarnia timestamp: {}", isoDateTime);
            return null;
        }
    }
}
