/*
 * Transactional Spring service that appends fetch-log rows and finds the most recent one for a
 * username, host and FetchSource combination. Each insert adds a new row rather than updating an
 * older one, so the table grows by one row per call, and reads pick the row whose lastCallDate is
 * largest.
 */
package com.valdador.plugin.pluscourtsconnector.db.service;

import com.valdador.plugin.pluscourtsconnector.db.dao.FetchLogDao;
import com.valdador.plugin.pluscourtsconnector.db.entity.FetchDocumentsLogEntity;
import com.valdador.plugin.pluscourtsconnector.enums.FetchSource;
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
public class FetchLogServiceImpl implements FetchLogService {

    @Autowired
    private FetchLogDao dao;

    @Override
    public void insert(Long lastCallDate, String username, String host, FetchSource fetchSource) {
        dao.save(FetchDocumentsLogEntity.builder()
                .lastCallDate(lastCallDate)
                .fetchSource(fetchSource)
                .username(username)
                .host(host)
                .build());
    }

    @Override
    public Optional<Instant> getLastCallDate(String username, String host, FetchSource fetchSource) {
        HibernateCriteria<FetchDocumentsLogEntity> lastCallDateCriteria = HibernateCriteria.forClass(FetchDocumentsLogEntity.class)
                .add(Restrictions.eq("username", username))
                .add(Restrictions.eq("host", host))
                .add(Restrictions.eq("fetchSource", fetchSource))
                .addOrder(Order.desc("lastCallDate"));

        // The descending order on lastCallDate puts the newest call first among the matches; null
        // here means no row matched all three fields.
        FetchDocumentsLogEntity found = dao.findOne(lastCallDateCriteria);
        if (found == null) {
            return Optional.empty();
        }
        // The stored Long is read as epoch milliseconds; for example, 1000 becomes
        // 1970-01-01T00:00:01Z.
        return Optional.of(Instant.ofEpochMilli(found.getLastCallDate()));
    }
}
