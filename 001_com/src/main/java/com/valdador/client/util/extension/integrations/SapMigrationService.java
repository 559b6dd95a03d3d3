/*
 * Replaces the whole contents of one table inside a single Spring transaction. It deletes every
 * row, restarts the sequence named after the table plus "_SEQ" at 1, then runs one native insert
 * per row map. The insert names the given columns and binds each one from the map by the same
 * name. Because rollbackFor is Exception, any failure undoes the delete and the sequence step
 * along with the inserts that ran.
 */
package com.valdador.client.util.extension.integrations;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor=Exception.class)
public class SapMigrationService {

	private static Logger log = Logger.getLogger(SapMigrationService.class);
	
	@Autowired
	private SessionFactory sessionFactory;
	
	public void migrateData(String tableName, List<HashMap<String, Object>> data, List<String> columns ) {
		try {
			log.debug("Usuniecie aktualnych danych z tabeli.");
			currentSession().createSQLQuery("DELETE FROM "+tableName)
				.executeUpdate();
			log.debug("Wyzerowanie sequencera");
			// Table and column names are concatenated into the SQL text, so they must be valid
			// identifiers; only row values go through bound parameters.
			currentSession().createSQLQuery("ALTER SEQUENCE "+tableName+"_SEQ"+" RESTART WITH 1 ")
				.executeUpdate();
			log.debug("Przepisanie danych do tabeli");
			
			// The same text serves as column list and parameter names; for table T with columns
			// [A, B] it becomes "insert into T(A, B) values (:A, :B)".
			StringBuilder querySchema = new StringBuilder("insert into ");
			querySchema.append(tableName);
			querySchema.append("(");
			querySchema.append(StringUtils.join(columns, ", "));
			querySchema.append(") values (:");
			querySchema.append(StringUtils.join(columns, ", :"));
			querySchema.append(")");
			log.debug("Query schemat: "+querySchema.toString());
			
			for (HashMap<String, Object> row : data) {
				SQLQuery sqlQuery = currentSession().createSQLQuery(querySchema.toString());
				// The binding follows each value's runtime type; only String, Date and BigDecimal
				// values have a branch here.
				for (String column : columns) {
					if(row.get(column) instanceof String) {
						sqlQuery.setString(column, (String) row.get(column));
					}
					if(row.get(column) instanceof Date) {
						sqlQuery.setDate(column, (Date) row.get(column));
					}
					if(row.get(column) instanceof BigDecimal) {
						sqlQuery.setBigDecimal(column, (BigDecimal) row.get(column));
					}
				}
				sqlQuery.executeUpdate();
			}
		}
		catch ( Exception e ) {
			log.error(e);
			// Rethrowing after logging lets the transactional proxy see the exception and roll
			// back.
			throw e;
		}
	}
	
	private Session currentSession(){
    	// getCurrentSession returns the session bound to the transaction opened by @Transactional,
    	// so every statement above shares it.
    	return sessionFactory.getCurrentSession();
    }
}
