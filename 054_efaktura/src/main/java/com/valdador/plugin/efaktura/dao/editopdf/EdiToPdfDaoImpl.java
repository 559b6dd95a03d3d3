/*
 * Repository for EdiToPdf entities that gives a sorted, paged listing and a single lookup by
 * sender email through Hibernate DetachedCriteria and the inherited query helpers. It also reads
 * the pm_plusefaktura_editopdf table with raw JDBC on the session's connection and maps each row
 * into an OldEdiToPdf, returning an empty list when that table does not exist.
 */
package com.valdador.plugin.efaktura.dao.editopdf;

import com.talrarex.database.hibernate.HibernateUtil;
import com.valdador.plugin.efaktura.dao.EfakturaHibernateEditableDao;
import com.valdador.plugin.efaktura.model.editopdf.EdiToPdf;
import com.valdador.plugin.efaktura.model.editopdf.OldEdiToPdf;
import com.valdador.pwfl.search.SortDirection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.jdbc.ReturningWork;
import org.springframework.stereotype.Repository;

@Repository
public class EdiToPdfDaoImpl extends EfakturaHibernateEditableDao<EdiToPdf, Long> implements EdiToPdfDao {

    /**
     * Used only for the existence check, so it has to agree with the table in
     * FIND_ALL_OLD_EDI_TO_PDFS_QUERY.
     */
    private static final String OLD_EDI_TO_PDF_TABLE_NAME = "pm_plusefaktura_editopdf";

    /**
     * buildOldEdiToPdf reads these five columns by position, so the select list order is part of
     * its contract.
     */
    private static final String FIND_ALL_OLD_EDI_TO_PDFS_QUERY =
            "select fromemail, editype, templatepath, docxtopdfconvertertype, filename from pm_plusefaktura_editopdf";

    @Override
    public List<EdiToPdf> findAll(final Integer start, final Integer limit,
                            final String sortBy, final SortDirection sortDirection) {
        DetachedCriteria criteria = DetachedCriteria.forClass(EdiToPdf.class);
        // Descending is chosen for every direction except ASC, including null.
        criteria.addOrder(sortDirection == SortDirection.ASC ? Order.asc(sortBy)
                : Order.desc(sortBy));
        // start and limit are handed unchanged to the inherited paging helper together with the
        // ordered criteria.
        return findByCriteria(criteria, start, limit);
    }

    @Override
    public Optional<EdiToPdf> findByFromEmail(final String fromEmail) {
        DetachedCriteria criteria = DetachedCriteria.forClass(EdiToPdf.class);
        // At most one result is expected per sender: the lookup goes through findOne, not a list
        // query.
        criteria.add(Restrictions.eq("emailFrom", fromEmail));
        // Wraps the single match, or a null from findOne, in an Optional.
        return Optional.ofNullable((EdiToPdf) findOne(criteria));
    }

    @Override
    public List<OldEdiToPdf> findAllOldEdiToPdfs() {
        // Guards the raw select so that a missing table gives an empty list instead of a SQL
        // error.
        if (doesOldTableExist()) {
            return getSession().doReturningWork(new ReturningWork<List<OldEdiToPdf>>() {
                @Override
                public List<OldEdiToPdf> execute(Connection connection) throws SQLException {
                    // The statement runs on the connection Hibernate provides, inside the same
                    // session.
                    PreparedStatement statement = connection.prepareStatement(FIND_ALL_OLD_EDI_TO_PDFS_QUERY);
                    ResultSet resultSet = statement.executeQuery();
                    List<OldEdiToPdf> oldEdiToPdfs = new ArrayList<>();
                    while (resultSet.next()) {
                        oldEdiToPdfs.add(buildOldEdiToPdf(resultSet));
                    }
                    return oldEdiToPdfs;
                }
            });
        } else {
            return new ArrayList<>();
        }
    }

    private boolean doesOldTableExist() {
        return HibernateUtil.tableExists(OLD_EDI_TO_PDF_TABLE_NAME);
    }

    private OldEdiToPdf buildOldEdiToPdf(ResultSet resultSet) throws SQLException {
        OldEdiToPdf oldEdiToPdf = new OldEdiToPdf();
        // Indexes 1 to 5 map fromemail, editype, templatepath, docxtopdfconvertertype and
        // filename, in that order.
        oldEdiToPdf.setFromEmail(resultSet.getString(1));
        oldEdiToPdf.setEdiType(resultSet.getString(2));
        oldEdiToPdf.setTemplatePath(resultSet.getString(3));
        oldEdiToPdf.setDocxToPdfConverterType(resultSet.getString(4));
        oldEdiToPdf.setFileName(resultSet.getString(5));
        return oldEdiToPdf;
    }

}
