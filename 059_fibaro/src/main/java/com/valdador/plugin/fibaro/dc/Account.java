/*
 * Supplies a data chooser that lists account schemas from the named database, filtered by the
 * user's query and split into pages. data first sets company, year and vendor on the connection
 * through setBasicData and reads every schema. For each schema matching the filter, it selects the
 * schema with set_schemat and copies its required-classifier flags into the result item. The match
 * count goes into a static field that getDataChooserResultSize returns, so that method reflects
 * the most recent data call.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@DataChooser
public class Account {
	/**
	 * Static, so it is shared by every instance and call: data writes it after filtering and
	 * getDataChooserResultSize reads it, and the last assignment wins.
	 */
	private static int iloscWynikow;
	@Autowired
	private DatabaseExplorer dbex;

	public static Logger log = Logger.getLogger(Account.class);

	/**
	 * Parameters dbName and vendorNo are read back in data by key, while the filter itself comes
	 * from the chooser's query text. Mapping ids must match the keys put into each result item,
	 * which also carries value.
	 */
	@Define
	public void definition(DataChooserDefinitionBuilder builder) {
		builder.id("account")
			   .name("Account")
			   .description("Account")
			   .icon(SilkIconPack.APPLICATION_GO)
			   .category(Categories.FIBARO)
			   .parameter()
			   	   .id("filterKey")
				   .name("Filter key")
				   .description("Filter key")
				   .type(Types.STRING)
				   .create()
			   .parameter()
				   .id("dbName")
				   .name("DB name")
				   .description("DB name")
				   .type(Types.STRING)
			       .create()
			   .parameter()
				   .id("vendorNo")
				   .name("Vendor no")
				   .description("Venor no")
				   .type(Types.STRING)
				   .create()
			   .mapping()
				   .id("nazwa")
				   .name("Nazwa")
				   .description("")
				   .create()
			   .mapping()
				   .id("czy_jednostka")
				   .name("Czy jednostka")
				   .description("")
				   .create()
			   .mapping()
				   .id("czy_stk")
				   .name("Czy STK")
				   .description("")
				   .create()
			   .mapping()
				   .id("czy_zlecenia")
				   .name("Czy zlecenia")
				   .description("")
				   .create()
			   .mapping()
				   .id("czy_transakcje")
				   .name("Czy transakcje")
				   .description("")
				   .create()
			   .mapping()
				   .id("czy_ppk")
				   .name("Czy PPK")
				   .description("")
				   .create();
	}

	public void data(UserInfo currentUser, ComponentQueryData queryData, Parameters parameters, DataChooserResult result) {
		String filterKey = queryData.getQuery();
		String dbName = (String) parameters.get("dbName");
		String nrKontrahenta = (String) parameters.get("vendorNo");
		
		Pagination pag = queryData.getPagination();

		Database db = this.dbex.get(dbName);
		Connection con = db.openSession().getConnection();
		
		int schemaCount = 0;
		boolean newConRequired = false;

		boolean isResult = false;
		String query = "";
		CallableStatement statement;
		
		log.debug("Get accounts: " + filterKey + ", " + dbName + ", " + nrKontrahenta);

		try {
			// Company, year and vendor are set on this connection before any query. The same
			// settings are applied again whenever the loop opens a fresh connection.
			setBasicData(con, nrKontrahenta);

			query = "SELECT symbol_schematu, nazwa_schematu FROM integr_valdador_schematy";
			statement = con.prepareCall(query);
			ResultSet rs = statement.executeQuery();

			// The schema list is built in full before the loop, so the loop can close and reopen
			// connections without this result set still being read.
			List<HashMap<String, Object>> rsList = new ArrayList<HashMap<String, Object>>();

			while (rs.next()) {
				HashMap<String, Object> rsMap = new HashMap<String, Object>();
				String schema = rs.getString(1);
				String name = rs.getString(2);
				rsMap.put("schema", schema);
				rsMap.put("name", name);
				rsList.add(rsMap);
			}
			
			ArrayList<Map<String, Object>> tmpResult = new ArrayList<Map<String, Object>>();

			Iterator<HashMap<String, Object>> it = rsList.iterator();
			
			while (it.hasNext()) {
				try {
					HashMap<String, Object> oneSchema = it.next();
					Map<String, Object> tmpResultItem = new HashMap<String, Object>();
					String schema = (String) oneSchema.get("schema");
					String name = (String) oneSchema.get("name");
					
					// A blank filter matches every schema; otherwise either the symbol or the name
					// must contain the filter, ignoring case. Example: filter "ab" matches symbol
					// "XAB1".
					if ((schema.toLowerCase().contains(filterKey.toLowerCase()) 
							|| name.toLowerCase().contains(filterKey.toLowerCase())
							|| StringUtils.isBlank(filterKey))) {
						tmpResultItem.put("value", schema);
						tmpResultItem.put("nazwa", name);

						if (newConRequired) {
							con = db.openSession().getConnection();
							setBasicData(con, nrKontrahenta);
							newConRequired = false;
						}
						
						log.debug(schema);
						// Each schema is selected with set_schemat on the same connection just
						// before its flags are read.
						query = "{call fibar_valdador_integr.set_schemat (?)}";
						statement = con.prepareCall(query);
						statement.setString(1, schema);
						isResult = statement.execute();
						
						query = "SELECT CZY_WALUTY, CZY_JEDN_ORGAN, CZY_STANOWISKA_KOSZTOW, CZY_KONTRAHENCI, CZY_OSOBY, CZY_ZLECENIA_PRODUKCYJNE, CZY_CZESCI_PRODUKCYJNE, CZY_MAGAZYNY, CZY_TRANSAKCJE, CZY_POZYCJE_KALKULACJI_KOSZTOW, CZY_INNE_KLASYFIKATORY FROM integr_valdador_wymagane_klas";
						statement = con.prepareCall(query);
						ResultSet subRs =  statement.executeQuery();
						// Of the eleven selected columns, only 2, 3, 6, 9 and 10 are copied, as
						// integer strings. If several rows come back, the values from the last row
						// remain.
						while (subRs.next()) {
							tmpResultItem.put("czy_jednostka", Integer.toString(subRs.getInt(2)));
							tmpResultItem.put("czy_stk", Integer.toString(subRs.getInt(3)));
							tmpResultItem.put("czy_zlecenia", Integer.toString(subRs.getInt(6)));
							tmpResultItem.put("czy_transakcje", Integer.toString(subRs.getInt(9)));
							tmpResultItem.put("czy_ppk", Integer.toString(subRs.getInt(10)));
						}
						tmpResult.add(tmpResultItem);
						// Only matched schemas count toward the limit of 20. After a close, the
						// replacement connection is opened lazily at the next match through
						// newConRequired.
						schemaCount++;
						// reopen the connection after every 20 schemas
						if (schemaCount >= 20) {
							con.close();
							schemaCount = 0;
							newConRequired = true;
						}
					}
				} catch (Exception e) {
					// An error on one schema is logged without its stack trace, and the loop goes
					// on to the next schema.
					log.error(e.getMessage());
					con.close();
				}
			}

			log.debug("Found: " + tmpResult.size());
			
			iloscWynikow = tmpResult.size();

			// The page end is clamped to the match count, and a start past the end resets to 0.
			// Example: with 25 matches, start 20 and limit 10 give items 20 to 24; start 40 gives
			// end 25 and start 0, so all 25 are returned.
			int nEndItem = pag.getStart() + pag.getLimit();
			int nStartItem = pag.getStart();
			if (nEndItem > iloscWynikow) {
				nEndItem = iloscWynikow;
			}
			if (nStartItem > nEndItem) {
				nStartItem = 0;
			}
			result.setData(tmpResult.subList(nStartItem, nEndItem));
			// Total is the full filtered count, not the size of the page.
			result.setTotal(iloscWynikow);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			try {
				con.close();
			} catch (SQLException ex) {
				log.error(ex.getMessage(), ex);
			}
		}
	}

	public int getDataChooserResultSize(Map<String, String> mCriteria, Map<String, String> mCustomKeys) {
		return iloscWynikow;
	}
	
	/**
	 * Sets company "1", the last two digits of the current year and the vendor number on the
	 * connection, in that order. Failures are logged and swallowed, so data continues with
	 * whichever settings succeeded.
	 */
	private static void setBasicData(Connection con, String nrKontrahenta) {
		try {
			boolean isResult = false;
			String query = "{call fibar_valdador_integr.set_firma(?)}";
			CallableStatement statement = con.prepareCall(query);
			statement.setString(1, "1");
			isResult = statement.execute();
			
			String year = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
			year = year.substring(2, 4);
			
			query = "{call fibar_valdador_integr.set_rok(?)}";
			statement = con.prepareCall(query);
			statement.setString(1, year);
			isResult = statement.execute();
			
			query = "{call fibar_valdador_integr.set_kontrahent (?)}";
			statement = con.prepareCall(query);
			statement.setString(1, nrKontrahenta);
			isResult = statement.execute();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}	
}
