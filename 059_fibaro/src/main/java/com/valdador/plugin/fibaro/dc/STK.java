/*
 * Supplies a data chooser that lists cost positions read from a database view, each with flags for
 * the classifications that position requires. data opens a connection from the injected explorer
 * and sets session values through setBasicData. It then copies every row of integr_valdador_mpk
 * into memory, and for each row matching the query text sets schema and position on the session
 * before reading the flags. Matches are paged by the request's start and limit, and their count
 * goes into a static field that getDataChooserResultSize returns.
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
public class STK {
	/**
	 * Match count from the most recent data call. It is static, so every instance shares it and
	 * getDataChooserResultSize reads whatever the last call stored.
	 */
	private static int iloscWynikow;
	@Autowired
	private DatabaseExplorer dbex;

	public static Logger log = Logger.getLogger(STK.class);

	/**
	 * The mapping ids nazwa, wlasciciel and czy_* are the exact keys data puts into each record,
	 * next to "value", which holds the cost position code.
	 */
	@Define
	public void definition(DataChooserDefinitionBuilder builder) {
		builder
		.id("stk")
		.name("STK")
		.description("STK")
		.icon(SilkIconPack.APPLICATION_GO)
		.category(Categories.FIBARO)
		.parameter().id("filterKey").name("Filter key").description("Filter key").type(Types.STRING).create()
		.parameter().id("dbName").name("DB name").description("DB name").type(Types.STRING).create()
		.parameter().id("vendorNo").name("Vendor no").description("Venor no").type(Types.STRING).create()
		.parameter().id("schema").name("schema").description("Schema").type(Types.STRING).create()
		.mapping().id("nazwa").name("Nazwa").description("").create()
		.mapping().id("wlasciciel").name("Właściciel").description("").create()
		.mapping().id("czy_jednostka").name("Czy jednostka").description("").create()
		.mapping().id("czy_stk").name("Czy STK").description("").create()
		.mapping().id("czy_zlecenia").name("Czy zlecenia").description("").create()
		.mapping().id("czy_transakcje").name("Czy transakcje").description("").create()
		.mapping().id("czy_ppk").name("Czy PPK").description("").create();
	}


	public void data(UserInfo currentUser, ComponentQueryData queryData, Parameters parameters, DataChooserResult result) {
		String filterKey = queryData.getQuery();
		String dbName = (String)parameters.get("dbName");
		String nrKontrahenta = (String)parameters.get("vendorNo");
		String schema =(String)parameters.get("schema");
		Pagination pag = queryData.getPagination();
		Database db = dbex.get(dbName);
		// Opened before the try so the finally block can close it; later code may replace it with
		// a fresh connection.
		Connection con = db.openSession().getConnection();
		String query;
		CallableStatement statement ;
		ResultSet rs;
		List<HashMap<String, Object>> rsList = new ArrayList<HashMap<String, Object>>() ;
		boolean isResult = false;
		int stkCount = 0;
		boolean newConRequired = false;

		log.debug("Get STK: "+filterKey+", "+dbName+", "+nrKontrahenta);
		try {
			// Runs before any view is read, so the session already carries company, year and
			// vendor values when the first query executes.
			setBasicData(con,nrKontrahenta);
			// The owner column is an empty string when no owner is stored, and otherwise a
			// prefixed account name.
			query = "SELECT stanowisko_kosztow, nazwa_stanowiska_kosztow, (CASE WHEN WLASCICIEL_STK_AD IS NULL THEN '' ELSE 'fibargroup/'||WLASCICIEL_STK_AD END) as wlasciciel FROM integr_valdador_mpk";
			statement = con.prepareCall(query);
			rs = statement.executeQuery();
			// All rows are copied out first, so this cursor is fully read before the per-position
			// statements run on the connection.
			while (rs.next()) {
				HashMap<String, Object> rsMap = new HashMap<String, Object>();
				String stk = rs.getString(1);
				String name = rs.getString(2);
				String owner = rs.getString(3);

				rsMap.put("stk", stk);
				rsMap.put("name", name);
				rsMap.put("owner", owner);
				rsList.add(rsMap);
			}
			ArrayList<Map<String,Object>> tmpResult = new ArrayList<Map<String,Object>>();
			Iterator<HashMap<String, Object>> it = rsList.iterator();
			// Each row has its own try, so an exception is logged and only that row is lost; the
			// loop carries on with the next one.
			while (it.hasNext()){
				try {
					HashMap<String, Object> oneStk = it.next();
					Map<String,Object> record = new HashMap<String, Object>();
					String stk = (String) oneStk.get("stk");
					String name = (String) oneStk.get("name");
					String owner = (String) oneStk.get("owner");
					// Matching is a case-insensitive substring test on either the code or the
					// name, and a blank filter keeps every row.
					if (stk.toLowerCase().contains(filterKey.toLowerCase())
							||  name.toLowerCase().contains(filterKey.toLowerCase())
							||	StringUtils.isBlank(filterKey)) {
						record.put("value", stk);
						record.put("nazwa", name);
						record.put("wlasciciel", owner);
						// The settings made by setBasicData belong to the closed session, so they
						// are applied again on the new connection before any position query.
						if (newConRequired) {
							con = db.openSession().getConnection();
							setBasicData(con,nrKontrahenta);
							newConRequired=false;
						}
						log.debug(stk);
						// Schema and then cost position are set before reading
						// integr_valdador_wymagane_klas, so that query answers for this one
						// position.
						query = "{call fibar_valdador_integr.set_schemat (?)}";
						statement = con.prepareCall(query);
						statement.setString(1, schema) ;
						isResult = statement.execute();

						query = "{call fibar_valdador_integr.set_stanowisko_kosztow (?)}";
						statement = con.prepareCall(query);
						statement.setString(1, stk) ;
						isResult = statement.execute();
						query = "SELECT CZY_WALUTY, CZY_JEDN_ORGAN, CZY_STANOWISKA_KOSZTOW, CZY_KONTRAHENCI, CZY_OSOBY, CZY_ZLECENIA_PRODUKCYJNE, CZY_CZESCI_PRODUKCYJNE, CZY_MAGAZYNY, CZY_TRANSAKCJE, CZY_POZYCJE_KALKULACJI_KOSZTOW, CZY_INNE_KLASYFIKATORY FROM integr_valdador_wymagane_klas";
						statement = con.prepareCall(query);
						ResultSet subRs = statement.executeQuery();
						// Only columns 2, 3, 6, 9 and 10 are kept. With several rows the last
						// one's values win; with none, the record has no czy_ keys.
						while (subRs.next()) {
							record.put("czy_jednostka", Integer.toString(subRs.getInt(2)));
							record.put("czy_stk", Integer.toString(subRs.getInt(3)));
							record.put("czy_zlecenia", Integer.toString(subRs.getInt(6)));
							record.put("czy_transakcje", Integer.toString(subRs.getInt(9)));
							record.put("czy_ppk", Integer.toString(subRs.getInt(10)));
						}
						tmpResult.add(record);
						// the connection is reopened after every 20 records
						stkCount++;
						// Only matching records are counted. With 45 matches the connection is
						// closed after the 20th and the 40th, and reopened before the 21st and the
						// 41st.
						if (stkCount>=20) {
							con.close();
							stkCount = 0;
							newConRequired=true;
						}
					}
				} catch (Exception e) {
					// The record being built is dropped, because tmpResult.add was not reached.
					log.error(e.getMessage());
					con.close();
				}

			}

			log.debug("Found: "+tmpResult.size());
			iloscWynikow = tmpResult.size();
			// With start 40, limit 20 and 45 matches, the end is capped at 45, so sublist 40..45
			// returns 5 records.
			int nEndItem = pag.getStart() + pag.getLimit();
			int nStartItem = pag.getStart();
			if(nEndItem > iloscWynikow) {
				nEndItem = iloscWynikow;
			}
			// With start 60 and 45 matches, the end is 45 and the start is reset to 0, so records
			// 0..44 are returned instead of an empty page.
			if(nStartItem > nEndItem) {
				nStartItem = 0;
			}
			result.setData(tmpResult.subList(nStartItem, nEndItem));
			// The total is the full match count, not the page size, so the chooser can page
			// through all matches.
			result.setTotal(iloscWynikow);
		} catch (Exception e) {
			// Failures outside the per-row loop land here and leave result without data or total.
			log.error(e.getMessage(),e);
		}
		finally {
			try {
				// Closes whichever connection con refers to at this point, including one reopened
				// inside the loop.
				con.close();
			} catch (SQLException e) {
				log.error(e.getMessage(),e);
			}
		}
	}

	/**
	 * Both arguments are ignored; the value is the count stored by the last data call.
	 */
	public int getDataChooserResultSize(Map<String, String> mCriteria, Map<String, String> mCustomKeys) {
		return iloscWynikow;
	}
	/**
	 * Calls set_firma with "1", then set_rok with the last two digits of the four-digit current
	 * year, then set_kontrahent with the vendor number. The first exception is logged and skips
	 * the remaining calls, and the caller is not told.
	 */
	private static void setBasicData(Connection con, String nrKontrahenta) {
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
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
	}
}
