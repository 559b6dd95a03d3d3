/*
 * Transactional service that queries and edits HistoryPathViewer rows through the DAO, building
 * Hibernate criteria on the userLogin, path, id and timestamp properties. Since the class is
 * @Transactional, each public method runs in a transaction, so the find-then-delete in
 * deleteDuplicate happens within one transaction.
 */
package com.valdador.plugin.filemanager.db.service;

import com.valdador.plugin.filemanager.db.dao.HistoryPathViewerDao;
import com.valdador.plugin.filemanager.db.tables.HistoryPathViewer;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Order;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class HistoryViewerService {
	
	private static Logger log = LoggerFactory.getLogger(HistoryViewerService.class);

	@Autowired
	private HistoryPathViewerDao dao;

	public List<HistoryPathViewer> getAllByUser(String userLogin) {
		log.debug("getAllByUser() params: [ " + userLogin + "]");
		HibernateCriteria<HistoryPathViewer> criteria = HibernateCriteria.forClass(HistoryPathViewer.class);
		criteria.add(Restrictions.eq("userLogin", userLogin));
		// Newest first, which is the order the getpath endpoint returns to the client.
		criteria.addOrder(Order.desc("timestamp"));
		return dao.findByCriteria(criteria);
	}
	
	/**
	 * Returns every row matching both path and login; it can hold more than one, and the
	 * controller collapses them.
	 */
	public List<HistoryPathViewer> getPathByName(String path, String login) {
		log.debug("getPathByName() params: [ " + path + " , " + login + "]");
		HibernateCriteria<HistoryPathViewer> criteria = HibernateCriteria.forClass(HistoryPathViewer.class);
		criteria.add(Restrictions.eq("path", path));
		criteria.add(Restrictions.eq("userLogin", login));
		return dao.findByCriteria(criteria);
	}

	/**
	 * Deletes every row with this path and login except the one whose id is notDeleteId, and
	 * returns how many it found, e.g. ids 5, 7 and 9 with notDeleteId 5 delete 7 and 9 and return
	 * 2.
	 */
	public int deleteDuplicate(String path, String login, Long notDeleteId) {
		log.debug("deleteDuplicate params: [ " + path + " , " + login + " , " + notDeleteId + "]");
		HibernateCriteria<HistoryPathViewer> criteria = HibernateCriteria.forClass(HistoryPathViewer.class);
		criteria.add(Restrictions.eq("path", path));
		criteria.add(Restrictions.eq("userLogin", login));
		criteria.add(Restrictions.ne("id", notDeleteId));
		List<HistoryPathViewer> filteredRecords = dao.findByCriteria(criteria);
		int deletedRecords = filteredRecords.size();
		for (HistoryPathViewer filteredRecord : filteredRecords) {
			dao.delete(filteredRecord);
		}
		return deletedRecords;
	}

	public void saveOrUpdate(HistoryPathViewer entity) {
		// Updates only when the entity has an id that is still found in the store; a null id or an
		// id with no row leads to save.
		if (entity.getId() != null && dao.get(entity.getId()) != null) {
            dao.update(entity);
        } else {
            dao.save(entity);
        }
	}
}
