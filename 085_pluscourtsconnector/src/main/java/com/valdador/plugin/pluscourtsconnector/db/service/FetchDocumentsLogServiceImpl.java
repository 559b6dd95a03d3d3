/*
 * Stores fetch-log rows keyed by username and host, and reads back the latest recorded call time
 * for a pair as an Instant. Writes and reads share the epoch-millisecond value kept in
 * lastCallDate.
 */
package com.valdador.plugin.pluscourtsconnector.db.service;

import com.valdador.plugin.pluscourtsconnector.db.dao.FetchLogDao;
import com.valdador.plugin.pluscourtsconnector.db.entity.FetchDocumentsLogEntity;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Order;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;

import java.time.Instant;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class FetchDocumentsLogServiceImpl implements FetchDocumentsLogService {

    @Autowired
    private FetchLogDao dao;

    @Override
    public void insert(Long lastCallDate, String username, String host) {
        // Each call adds a new row, so one pair can collect many entries.
        dao.save(FetchDocumentsLogEntity.builder()
                .lastCallDate(lastCallDate)
                .username(username)
                .host(host)
                .build());
    }

    @Override
    public Optional<Instant> getLastCallDate(String username, String host) {
        // Descending order on lastCallDate puts the newest entry first among rows matching both
        // username and host.
        HibernateCriteria<FetchDocumentsLogEntity> lastCallDateCriteria =
                HibernateCriteria.forClass(FetchDocumentsLogEntity.class)
                        .add(Restrictions.eq("username", username))
                        .add(Restrictions.eq("host", host))
                        .addOrder(Order.desc("lastCallDate"));

        FetchDocumentsLogEntity found = dao.findOne(lastCallDateCriteria);

        // No matching row gives an empty Optional.
        if (found == null) {
            return Optional.empty();
        } else {
            // The stored long is read as epoch milliseconds, so 1000 becomes 1970-01-01T00:00:01Z.
            return Optional.of(Instant.ofEpochMilli(found.getLastCallDate()));
        }
    }
}
