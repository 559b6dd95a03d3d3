/*
 * Keeps one date per service name in the UpdateDateFrom table, looked up by the upper-cased name
 * as a Hibernate natural id. getDate and getFormaterDate read the stored date. On first use for a
 * name they store the epoch and return it. Both saveOrUpdate overloads write through the DAO.
 */
package com.valdador.plugin.drosed.db.service;

import com.valdador.plugin.drosed.db.dao.UpdateDateFromDao;
import com.valdador.plugin.drosed.db.entity.UpdateDateFrom;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UpdateDateFromServiceImpl implements UpdateDateFromService {
	private static final String FORMATDATE = "yyyyMMdd";
	@Autowired
	private SessionFactory sessionFactory;
	@Autowired
	private UpdateDateFromDao dao;

	@Transactional
	public Date getDate(String serviceName) {
		// Upper-casing makes names case-insensitive, so "orders" and "ORDERS" share one row.
		serviceName = serviceName.toUpperCase();
		UpdateDateFrom row = getEntityByServiceName(serviceName);
		// A name with no row gets time 0, and that value is also stored so later calls find a row.
		Date untilDate = new Date(0L);
		if (row == null) {
			saveOrUpdate(serviceName, untilDate);
		} else {
			Date date = row.getDate();
			untilDate = new Date(date.getTime());
		}
		return untilDate;
	}

	@Transactional
	public String getFormaterDate(String serviceName) {
		UpdateDateFrom row = getEntityByServiceName(serviceName.toUpperCase());
		Date untilDate = new Date(0L);
		if (row == null) {
			saveOrUpdate(serviceName, untilDate);
		} else {
			Date date = row.getDate();
			untilDate = new Date(date.getTime());
		}
		// With a UTC default time zone the epoch formats as 19700101; in zones west of UTC it
		// comes out one day earlier.
		DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		return formatter.format(untilDate);
	}

	@Transactional
	public void saveOrUpdate(String serviceName) {
		Date date = new Date();
		saveOrUpdate(serviceName, date);
	}

	/**
	 * byNaturalId needs serviceName to be mapped as the entity's natural id. load returns null
	 * when no row has that name.
	 */
	private UpdateDateFrom getEntityByServiceName(String serviceName) {
		return (UpdateDateFrom) this.sessionFactory.getCurrentSession()
				.byNaturalId(UpdateDateFrom.class)
				.using("serviceName", serviceName)
				.load();
	}

	@Transactional
	public void saveOrUpdate(String serviceName, Date date) {
		// Upper-cased here as well, so callers may pass the name in any case and still reach the
		// same row.
		serviceName = serviceName.toUpperCase();
		UpdateDateFrom entity = getEntityByServiceName(serviceName);
		java.sql.Date sqlDate = new java.sql.Date(date.getTime());
		if (entity == null) {
			entity = new UpdateDateFrom();
			entity.setServiceName(serviceName);
			entity.setDate(sqlDate);
			this.dao.save(entity);
		} else {
			entity.setDate(sqlDate);
			this.dao.update(entity);
		}
	}
}
