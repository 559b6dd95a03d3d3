/*
 * Repository for License entities that adds only one query of its own: when the
 * pm_plusefaktura_license table exists, it selects all of that table's rows over the session's
 * JDBC connection and maps each row to an OldLicense. Otherwise it returns an empty list.
 */
package com.valdador.plugin.efaktura.dao.license;

import com.talrarex.database.hibernate.HibernateUtil;
import com.valdador.plugin.efaktura.dao.EfakturaHibernateEditableDao;
import com.valdador.plugin.efaktura.model.license.License;
import com.valdador.plugin.efaktura.model.license.OldLicense;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.jdbc.ReturningWork;
import org.springframework.stereotype.Repository;

@Repository
public class LicenseDaoImpl extends EfakturaHibernateEditableDao<License, Long> implements LicenseDao {

    private static final String OLD_LICENSE_TABLE_NAME = "pm_plusefaktura_license";

    /**
     * Columns are read by position in buildOldLicense, with column 2 as a date and column 4 as a
     * boolean.
     */
    private static final String FIND_ALL_OLD_LICENSES_QUERY =
            "select path, dateofaddition, checksum, limitnotification from pm_plusefaktura_license";

    @Override
    public List<OldLicense> findAllOldLicenses() {
        // Checking first keeps the raw query from failing when the table is absent.
        if (doesOldTableExist()) {
            return getSession().doReturningWork(new ReturningWork<List<OldLicense>>() {
                @Override
                public List<OldLicense> execute(Connection connection) throws SQLException {
                    PreparedStatement statement = connection.prepareStatement(FIND_ALL_OLD_LICENSES_QUERY);
                    ResultSet resultSet = statement.executeQuery();
                    List<OldLicense> oldLicenses = new ArrayList<>();
                    while (resultSet.next()) {
                        oldLicenses.add(buildOldLicense(resultSet));
                    }
                    return oldLicenses;
                }
            });
        } else {
            // Missing table means no old licenses: an empty, mutable list.
            return new ArrayList<>();
        }
    }

    private boolean doesOldTableExist() {
        return HibernateUtil.tableExists(OLD_LICENSE_TABLE_NAME);
    }

    private OldLicense buildOldLicense(ResultSet resultSet) throws SQLException {
        OldLicense oldLicense = new OldLicense();
        oldLicense.setPath(resultSet.getString(1));
        // getDate returns a java.sql.Date with no time of day, or null for a SQL NULL.
        oldLicense.setDateOfAddition(resultSet.getDate(2));
        oldLicense.setChecksum(resultSet.getString(3));
        // By the JDBC standard, a SQL NULL in limitnotification is read as false, so null and
        // false cannot be told apart here.
        oldLicense.setLimitNotification(resultSet.getBoolean(4));
        return oldLicense;
    }

}
