/*
 * Extends the XPDL history query so that callers can add an ORDER BY column and direction.
 */
package com.valdador.plugin.pwe.util;

import com.lutris.appserver.server.sql.DBTransaction;

import org.enhydra.shark.repositorypersistence.data.XPDLHistoryQuery;

public class ExtendedXpdlHistoryQuery extends XPDLHistoryQuery {

    public ExtendedXpdlHistoryQuery(DBTransaction transaction) {
        super(transaction);
    }

    /**
     * sort names the column and direction gives the order. Both are passed to the inherited query
     * builder as given.
     */
    public void addOrderBy(String sort, String direction) {
        hitDatabase();
        getQueryBuilder().addOrderByColumn(sort, direction);
    }
}
