/*
 * Reads the rows of the pm_plusefaktura_reports table through plain JDBC and turns each into an
 * OldReport. It sits alongside the Report persistence inherited from the editable DAO base.
 * findAllOldReports checks that the table exists before it runs the fixed select on the session's
 * connection, and buildOldReport maps each row by column position.
 */
package com.valdador.plugin.efaktura.dao.report;

import com.talrarex.database.hibernate.HibernateUtil;
import com.valdador.plugin.efaktura.dao.EfakturaHibernateEditableDao;
import com.valdador.plugin.efaktura.model.report.OldReport;
import com.valdador.plugin.efaktura.model.report.Report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.jdbc.ReturningWork;
import org.springframework.stereotype.Repository;

@Repository
public class ReportDaoImpl extends EfakturaHibernateEditableDao<Report, Long> implements ReportDao {

    private static final String OLD_REPORT_TABLE_NAME = "pm_plusefaktura_reports";
    private static final String FIND_ALL_OLD_REPORTS_QUERY =
            "select supplier, emailid, dateofread, status, forwarded, deleted from pm_plusefaktura_reports";

    @Override
    public List<OldReport> findAllOldReports() {
        // When the table is absent, an empty mutable list is returned instead of running a query
        // against it, so callers can iterate without a null check.
        if (doesOldTableExist()) {
            // doReturningWork passes the session's JDBC connection to the callback, so the select
            // runs inside the current Hibernate session rather than through criteria on Report.
            return getSession().doReturningWork(new ReturningWork<List<OldReport>>() {
                @Override
                public List<OldReport> execute(Connection connection) throws SQLException {
                    PreparedStatement statement = connection.prepareStatement(FIND_ALL_OLD_REPORTS_QUERY);
                    ResultSet resultSet = statement.executeQuery();
                    List<OldReport> oldReports = new ArrayList<>();
                    while (resultSet.next()) {
                        oldReports.add(buildOldReport(resultSet));
                    }
                    return oldReports;
                }
            });
        } else {
            return new ArrayList<>();
        }
    }

    private boolean doesOldTableExist() {
        return HibernateUtil.tableExists(OLD_REPORT_TABLE_NAME);
    }

    /**
     * The column indexes follow the order of FIND_ALL_OLD_REPORTS_QUERY (supplier, emailid,
     * dateofread, status, forwarded, deleted), so any change to that select must change these
     * indexes too. For a SQL NULL, getString and getDate give null.
     */
    private OldReport buildOldReport(ResultSet resultSet) throws SQLException {
        OldReport oldReport = new OldReport();
        oldReport.setSupplier(resultSet.getString(1));
        oldReport.setEmailId(resultSet.getString(2));
        oldReport.setDateOfRead(resultSet.getDate(3));
        oldReport.setStatus(resultSet.getString(4));
        oldReport.setForwarded(resultSet.getString(5));
        oldReport.setDeleted(resultSet.getString(6));
        return oldReport;
    }
}
