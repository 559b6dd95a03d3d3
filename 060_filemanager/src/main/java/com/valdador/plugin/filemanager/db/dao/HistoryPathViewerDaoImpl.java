/*
 * Spring repository bean that implements HistoryPathViewerDao wholly through the inherited
 * HibernateEditableDao methods.
 */
package com.valdador.plugin.filemanager.db.dao;

import com.valdador.plugin.filemanager.db.tables.HistoryPathViewer;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class HistoryPathViewerDaoImpl extends HibernateEditableDao<HistoryPathViewer, Long>
	implements HistoryPathViewerDao{
	
}
