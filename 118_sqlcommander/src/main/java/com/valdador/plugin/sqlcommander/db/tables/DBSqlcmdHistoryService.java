/*
 * Stores and queries a per-user history of executed SQL text by building Hibernate criteria on the
 * query, userLogin, id and timestamp properties and passing them to DBSqlcmdHistoryDao. Each
 * public method runs in a Spring transaction, so deleteDuplicate removes its rows as one unit.
 * Saving a new entry and then calling deleteDuplicate with its id leaves a single history row for
 * that user and query text.
 */
package com.valdador.plugin.sqlcommander.db.tables;

import com.valdador.plugin.sqlcommander.db.dao.DBSqlcmdHistoryDao;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Order;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DBSqlcmdHistoryService {
    private static Logger log = LoggerFactory.getLogger(DBSqlcmdHistoryService.class);

    @Autowired
    private DBSqlcmdHistoryDao dbSqlcmdHistoryDao;

    /**
     * Deletes every entry of this user with the same query text except the one whose id is
     * notDeleteId, and returns how many were deleted. For example, matching rows with ids 4, 7 and
     * 9 and a notDeleteId of 9 delete rows 4 and 7 and return 2.
     */
    public int deleteDuplicate(String query, String login, Long notDeleteId) {
        log.debug("deleteDuplicate params: [ " + query + " , " + login + " , " + notDeleteId + "]");
        HibernateCriteria<DBSqlcmdHistory> dbSqlcmdHistoryCriteria = HibernateCriteria.forClass(DBSqlcmdHistory.class);
        dbSqlcmdHistoryCriteria.add(Restrictions.eq("query", query));
        dbSqlcmdHistoryCriteria.add(Restrictions.eq("userLogin", login));
        dbSqlcmdHistoryCriteria.add(Restrictions.ne("id", notDeleteId));
        List<DBSqlcmdHistory> dbSqlcmdHistoryRows = dbSqlcmdHistoryDao.findByCriteria(dbSqlcmdHistoryCriteria);
        dbSqlcmdHistoryRows.forEach(row -> {
            dbSqlcmdHistoryDao.delete(row);
        });
        return dbSqlcmdHistoryRows.size();
    }

    public List<DBSqlcmdHistory> getQueryByName(String query, String login) {
        log.debug("getQueryByName() params: [ " + query + " , " + login + "]");
        HibernateCriteria<DBSqlcmdHistory> dbSqlcmdHistoryCriteria = HibernateCriteria.forClass(DBSqlcmdHistory.class);
        dbSqlcmdHistoryCriteria.add(Restrictions.eq("query", query));
        dbSqlcmdHistoryCriteria.add(Restrictions.eq("userLogin", login));
        List<DBSqlcmdHistory> historyRowList = dbSqlcmdHistoryDao.findByCriteria(dbSqlcmdHistoryCriteria);
        return historyRowList;
    }

    public String getLatestQuery(String login) {
        HibernateCriteria<DBSqlcmdHistory> dbSqlcmdHistoryCriteria = HibernateCriteria.forClass(DBSqlcmdHistory.class);
        dbSqlcmdHistoryCriteria.add(Restrictions.eq("userLogin", login));
        // Descending timestamp order puts the newest entry first; when findOne returns null, the
        // method returns null instead of throwing.
        dbSqlcmdHistoryCriteria.addOrder(Order.desc("timestamp"));

        Optional<DBSqlcmdHistory> dbSqlcmdHistoryRow = Optional.ofNullable(dbSqlcmdHistoryDao.findOne(dbSqlcmdHistoryCriteria));
        return dbSqlcmdHistoryRow.map(DBSqlcmdHistory::getQuery).orElse(null);
    }


    public List<DBSqlcmdHistory> getAllByUser(String login) {
        log.debug("getAllByUser() params: [ " + login + "]");
        HibernateCriteria<DBSqlcmdHistory> dbSqlcmdHistoryCriteria = HibernateCriteria.forClass(DBSqlcmdHistory.class);
        dbSqlcmdHistoryCriteria.add(Restrictions.eq("userLogin", login));
        dbSqlcmdHistoryCriteria.addOrder(Order.desc("timestamp"));
        List<DBSqlcmdHistory> dbSqlcmdHistoryRows = dbSqlcmdHistoryDao.findByCriteria(dbSqlcmdHistoryCriteria);
        return dbSqlcmdHistoryRows;
    }

    public void saveOrUpdate(DBSqlcmdHistory dbSqlcmdHistory) {
        // A null id marks an entity that has never been persisted, so it is inserted; otherwise
        // the existing row is updated.
        if(dbSqlcmdHistory.getId() == null) {
            dbSqlcmdHistoryDao.save(dbSqlcmdHistory);
        } else {
            dbSqlcmdHistoryDao.update(dbSqlcmdHistory);
        }
    }
}
