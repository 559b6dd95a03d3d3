/*
 * Declares persistence for Report entities with Long keys, extending the editable base with a
 * query returning all OldReport rows.
 */
package com.valdador.plugin.efaktura.dao.report;

import com.valdador.plugin.efaktura.dao.EfakturaEditableDao;
import com.valdador.plugin.efaktura.model.report.OldReport;
import com.valdador.plugin.efaktura.model.report.Report;

import java.util.List;

public interface ReportDao extends EfakturaEditableDao<Report, Long> {

    List<OldReport> findAllOldReports();
}
