/*
 * Saves and deletes reports by handing them to the report DAO. Each call runs in a Spring
 * transaction, or joins one the caller already has open.
 */
package com.valdador.plugin.efaktura.service.report;

import com.valdador.plugin.efaktura.dao.report.ReportDao;
import com.valdador.plugin.efaktura.model.report.Report;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ReportService {

    @Autowired
    private ReportDao reportDao;

    @Transactional
    public void add(Report report) {
        reportDao.save(report);
    }

    @Transactional
    public void remove(Report report) {
        reportDao.delete(report);
    }
}
