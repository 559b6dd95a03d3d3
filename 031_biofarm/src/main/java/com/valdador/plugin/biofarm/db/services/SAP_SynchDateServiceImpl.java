/*
 * Stores one sync date per function name and matches names case-insensitively by uppercasing them
 * before lookup and storage. Readers fall back to the epoch when no row exists and write that
 * fallback as a new row, so the first read of a name creates it. saveOrUpdate(String) stamps the
 * current time.
 */
package com.valdador.plugin.biofarm.db.services;

import com.valdador.plugin.biofarm.db.dao.SAP_SynchDateDao;
import com.valdador.plugin.biofarm.db.tables.SAP_SynchDate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("sapSynchDate")
public class SAP_SynchDateServiceImpl implements SAP_SynchDateService {
	private static final String FORMATDATE = "yyyyMMdd";

	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	private SAP_SynchDateDao dao;

	@Override
	@Transactional
	public Date getDate(String functionName) {
		// The call to saveOrUpdate below runs inside this method's transaction, because a call
		// within the same class does not go through the Spring proxy.
		SAP_SynchDate row = getEntityByfunctionName(functionName.toUpperCase());
		Date untilDate = new Date(0);
		if (row == null) {
			saveOrUpdate(functionName, untilDate);
		} else {
			java.sql.Date date = row.getDate();
			untilDate = new Date(date.getTime());
		}
		return untilDate;
	}

	@Override
	@Transactional
	public String getFormaterDate(String functionName) {

		SAP_SynchDate row = getEntityByfunctionName(functionName.toUpperCase());
		Date untilDate = new Date(0);
		if (row == null) {
			saveOrUpdate(functionName, untilDate);
		} else {
			java.sql.Date date = row.getDate();
			untilDate = new Date(date.getTime());
		}

		// Formats in the default time zone; in UTC the epoch fallback gives "19700101".
		DateFormat f = new SimpleDateFormat(FORMATDATE);
		return f.format(untilDate);
	}

	@Override
	@Transactional
	public void saveOrUpdate(String functionName) {
		Date date = new java.util.Date();
		saveOrUpdate(functionName, date);
	}

	/**
	 * Matches bapiName exactly, so callers must pass an uppercased name.
	 */
	private SAP_SynchDate getEntityByfunctionName(String functionName) {
		return (SAP_SynchDate) sessionFactory.getCurrentSession().byNaturalId(SAP_SynchDate.class).using("bapiName", functionName)
				.load();
	}

	@Override
	@Transactional
	public void saveOrUpdate(String functionName, Date date) {
		SAP_SynchDate entity = getEntityByfunctionName(functionName.toUpperCase());
		java.sql.Date sqlDate = new java.sql.Date(date.getTime());
		if (entity == null) {
			entity = new SAP_SynchDate();
			entity.setBapiName(functionName.toUpperCase());
			entity.setDate(sqlDate);
			dao.save(entity);
		} else {
			entity.setDate(sqlDate);
			dao.update(entity);
		}
	}
}
