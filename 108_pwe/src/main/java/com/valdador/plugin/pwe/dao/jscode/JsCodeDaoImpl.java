/*
 * Looks up JavaScript code records by function name, first through Hibernate and, if that throws,
 * through plain JDBC queries on the pm_pwe_js_code table run on the session's connection. Both
 * fallback paths read the same four columns by position and map them to a JsCode in buildJsCode.
 */
package com.valdador.plugin.pwe.dao.jscode;

import com.valdador.plugin.pwe.model.jscode.JsCode;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.jdbc.ReturningWork;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class JsCodeDaoImpl extends HibernateEditableDao<JsCode, Long> implements JsCodeDao {

    /**
     * The column order here must match the positional reads in buildJsCode: id, function_name,
     * code_author, source_code.
     */
    private static final String GET_BY_FUNCTION_NAME_QUERY = "select id, function_name, code_author, source_code from pm_pwe_js_code where function_name = ?";
    /**
     * The single (?) is a template: getAllByFunctionNameWithSql replaces it with one placeholder
     * per name before preparing the statement.
     */
    private static final String GET_ALL_BY_FUNCTION_NAME_QUERY = "select id, function_name, code_author, source_code from pm_pwe_js_code where function_name in (?)";

    @Override
    @Transactional
    public JsCode getByFunctionName(String functionName) {
        // Any exception from the Hibernate lookup, not just a mapping error, switches to the SQL
        // path, and that first exception is dropped.
        try {
            return findOneByProperty("functionName", functionName);
        } catch (Exception e) {
            return getByFunctionNameWithSql(functionName);
        }
    }

    @Override
    @Transactional
    public List<JsCode> getAllByFunctionName(List<String> functionName) {
        try {
            DetachedCriteria criteria = DetachedCriteria.forClass(JsCode.class);
            criteria.add(Restrictions.in("functionName", functionName));
            return findByCriteria(criteria);
        } catch (Exception e) {
            // The SQL fallback returns an empty list for a null or empty name list instead of
            // running the query.
            return getAllByFunctionNameWithSql(functionName);
        }
    }

    private JsCode getByFunctionNameWithSql(final String functionName) {
        // doReturningWork hands the session's JDBC connection to the callback; only the first
        // matching row is used, and null means no row has that name.
        return (JsCode) getSession().doReturningWork(new ReturningWork<JsCode>() {
            @Override
            public JsCode execute(Connection connection) throws SQLException {
                ResultSet resultSet = getResultSet(connection, GET_BY_FUNCTION_NAME_QUERY, functionName);
                if (resultSet.next()) {
                    return buildJsCode(resultSet);
                }
                return null;
            }
        });
    }

    private List<JsCode> getAllByFunctionNameWithSql(final List<String> functionNames) {
        return (List<JsCode>) getSession().doReturningWork(new ReturningWork<List<JsCode>>() {
            public List<JsCode> execute(Connection connection) throws SQLException {
                List<JsCode> jsCodes = new ArrayList<JsCode>();
                if (functionNames == null || functionNames.isEmpty()) {
                    return jsCodes;
                }
                // one placeholder per function name
                String query = GET_ALL_BY_FUNCTION_NAME_QUERY.replace("(?)",
                        "(" + StringUtils.repeat("?", ", ", functionNames.size()) + ")");
                // For three names the query ends in function_name in (?, ?, ?), and the loop below
                // binds the names at positions 1 to 3.
                PreparedStatement statement = connection.prepareStatement(query);
                for (int i = 0; i < functionNames.size(); i++) {
                    statement.setString(i + 1, functionNames.get(i));
                }
                ResultSet resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    jsCodes.add(buildJsCode(resultSet));
                }
                return jsCodes;
            }
        });
    }

    private ResultSet getResultSet(Connection connection, String query, String parameter) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(query);
        statement.setString(1, parameter);
        return statement.executeQuery();
    }

    /**
     * Reads columns by index, so any query feeding this method must select id, function_name,
     * code_author and source_code in that order.
     */
    private JsCode buildJsCode(ResultSet resultSet) throws SQLException {
        JsCode jsCode = new JsCode();
        jsCode.setId(resultSet.getLong(1));
        jsCode.setFunctionName(resultSet.getString(2));
        jsCode.setCodeAuthor(resultSet.getString(3));
        jsCode.setSourceCode(resultSet.getString(4));
        return jsCode;
    }
}
