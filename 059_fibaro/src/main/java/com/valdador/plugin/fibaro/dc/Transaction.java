/*
 * Supplies a data chooser that lists transactions and their currency value from
 * INTEGR_VALDADOR_TRANSAKCJE. data opens a connection from the injected explorer and sets company,
 * year, vendor and schema on the session through setBasicData. It then reads every row and keeps
 * those whose transaction code contains the query text. The matches are paged by the request's
 * start and limit, and their count goes into a static field that getDataChooserResultSize returns.
 */
package com.valdador.plugin.fibaro.dc;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.database.Database;
import com.valdador.plugin.fibaro.categories.Categories;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@DataChooser
public class Transaction {
	/**
	 * Match count from the last data call. It is static, so all instances share it.
	 */
	private static int iloscWynikow;
	@Autowired
	private DatabaseExplorer dbex;

	public static Logger log = Logger.getLogger(Transaction.class);

	/**
	 * The single mapping "amount" matches the key data fills; the transaction code itself goes
	 * under "value".
	 */
	@Define
	public void definition(DataChooserDefinitionBuilder builder) {
		builder
		.id("transaction")
		.name("Transaction")
		.description("Transaction")
		.icon(SilkIconPack.APPLICATION_GO)
		.category(Categories.FIBARO)
		.parameter().id("filterKey").name("Filter key").description("Filter key").type(Types.STRING).create()
		.parameter().id("dbName").name("DB name").description("DB name").type(Types.STRING).create()
		.parameter().id("vendorNo").name("Vendor no").description("Venor no").type(Types.STRING).create()
		.parameter().id("schema").name("schema").description("Schema").type(Types.STRING).create()
		.mapping().id("amount").name("Wartość").description("").create();
	}


	public void data(UserInfo currentUser, ComponentQueryData queryData, Parameters parameters, DataChooserResult result) {
		String filterKey = queryData.getQuery();
		String dbName = (String)parameters.get("dbName");
		String schema =(String)parameters.get("schema");
		String nrKontrahenta = (String)parameters.get("vendorNo");
		Pagination pag = queryData.getPagination();

		Database db = dbex.get(dbName);
		Connection con = db.openSession().getConnection();
		String query;
		CallableStatement statement ;
		ResultSet rs;
		boolean isResult = false;

		log.debug("Get Transaction: "+filterKey+", "+dbName+", "+schema);
		try {
			// Unlike the cost position chooser, the schema is set once here together with the
			// other session values, before the view is read.
			setBasicData(con,nrKontrahenta,schema);
			ArrayList<Map<String,Object>> tmpResult = new ArrayList<Map<String,Object>>();
			query = "SELECT TRANSAKCJA, WARTOSC_WALUTA FROM INTEGR_VALDADOR_TRANSAKCJE";
			statement = con.prepareCall(query);
			{
				rs = statement.executeQuery();
				while (rs.next()) {
					// Case-insensitive substring test on the transaction code only; the amount
					// plays no part in the filter.
					if (rs.getString(1).toLowerCase().contains(filterKey.toLowerCase())) {
						Map<String,Object> record = new HashMap<String, Object>();
						record.put("value", rs.getString(1));
						// getDouble returns 0.0 for an SQL NULL, so a missing value shows as zero.
						record.put("amount", rs.getDouble(2));
						tmpResult.add(record);
					}
				}
			}
			log.debug("Found: "+tmpResult.size());
			iloscWynikow = tmpResult.size();
			// With start 0, limit 25 and 10 matches, the end is capped at 10 and records 0..9 are
			// returned.
			int nEndItem = pag.getStart() + pag.getLimit();
			int nStartItem = pag.getStart();
			if(nEndItem > iloscWynikow) {
				nEndItem = iloscWynikow;
			}
			// A start past the last match resets to 0, so the first page is returned instead of an
			// empty one.
			if(nStartItem > nEndItem) {
				nStartItem = 0;
			}
			result.setData(tmpResult.subList(nStartItem, nEndItem));
			result.setTotal(iloscWynikow);
		} catch (Exception e) {
			// Any failure leaves result without data or total; only the log records it.
			log.error(e.getMessage(),e);
		}
		finally {
			try {
				// Runs on success and on failure, so the connection opened at the top is always
				// closed.
				con.close();
			} catch (SQLException e) {
				log.error(e.getMessage(),e);
			}
		}
	}

	/**
	 * Both arguments are ignored; the value is the count stored by the most recent data call.
	 */
	public int getDataChooserResultSize(Map<String, String> mCriteria, Map<String, String> mCustomKeys) {
		return iloscWynikow;
	}
	/**
	 * Calls set_firma with "1", set_rok with the two-digit current year, set_kontrahent with the
	 * vendor number, then set_schemat with the schema, in that order. The first exception is
	 * logged and skips the rest.
	 */
	private static void setBasicData(Connection con, String nrKontrahenta, String schema) {
		String query;
		CallableStatement statement ;
		boolean isResult=false;
		try {
			query = "{call fibar_valdador_integr.set_firma(?)}";
			statement = con.prepareCall(query);
			statement.setString(1, "1") ;
			isResult = statement.execute();
			String year = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
			year = year.substring(2,4);
			query = "{call fibar_valdador_integr.set_rok(?)}";
			statement = con.prepareCall(query);
			statement.setString(1, year) ;
			isResult = statement.execute();
			query = "{call fibar_valdador_integr.set_kontrahent (?)}";
			statement = con.prepareCall(query);
			statement.setString(1, nrKontrahenta) ;
			isResult = statement.execute();
			query = "{call fibar_valdador_integr.set_schemat (?)}";
			statement = con.prepareCall(query);
			statement = con.prepareCall(query);
			statement.setString(1, schema) ;
			isResult = statement.execute();
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
	}
}
