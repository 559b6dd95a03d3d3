/*
 * Exports the current request's values from the activity context into the wos_data table and
 * records the export dates back into the workflow. execute uses one JDBC connection with
 * auto-commit off, so the update of earlier rows and the insert of the new row commit together or
 * roll back together. The validity end date is today plus a day count that getDataFromConfTable
 * reads per id_spolki from the configuration table. The two dates are stored in the contexts only
 * after the commit, and any failure is logged and rethrown.
 */
package com.valdador.plugin.automatictasks;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.database.DataSourceFactory;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.support.hibernate.type.StandardBasicTypes;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

@Application
public class SendData
{

	public static Logger log = Logger.getLogger(SendData.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder)
	{
		builder
		.id("send-data-app")
		.name("send-data-app.name")
		.description("send-data-app.desc")
		.category(Categories.CUSTOM_BUDMAT)
		.icon(SilkIconPack.APPLICATION);
	}

	public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext) throws Exception 
	{		
		log.debug("Start zadania automatycznego.");

		ActivityService activityService = ServiceFactory.getActivityService();
		String processid = applicationContext.getProcessId();
		String activityid = applicationContext.getActivityId();
		Map<String, Object> activityContextMap = activityService.getActivityContext(processid, activityid);
		PreparedStatement preparedStatement = null;
		Connection conn = null;
		log.info("Wnioski o saldo export danych do tabeli pośredniej - processid: " + processid +", activityid: " + activityid);
		
		try 
		{
			conn = DataSourceFactory.getDataSource().getConnection(); 
			// With auto-commit off, the UPDATE and INSERT below form one transaction, ended either
			// by the commit or by the rollback in the catch.
			conn.setAutoCommit(false);
			
			ProcessService processService = ServiceFactory.getProcessService();
			Map<String, Object> processContextMap = processService.getProcessContext(processid);
			// Here id_spolki is taken from the process context, while the SQL below uses the
			// activity context's copy. Both keys must be present, because toString is called on
			// them directly.
			String idSpolki = processContextMap.get("id_spolki").toString();	
			
			Date date = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String currentDateValue = formatter.format(date);
			
			// The end date is today plus the configured day count. A count of 30 gives the date 30
			// calendar days ahead, with Calendar rolling over month and year. When no config row
			// exists the count is 0, so both dates are equal.
			Calendar c= Calendar.getInstance();
			c.setTime(date);
			c.add(Calendar.DATE, getDataFromConfTable(idSpolki));
			Date currentDatePlusX = c.getTime();
		    String currentDatePlusXValue = formatter.format(currentDatePlusX);
			
			// When the map is empty, no SQL runs, but the commit and the context updates below
			// still happen.
			if(activityContextMap != null && activityContextMap.size() > 0)
			{
				//Oznaczenie wcześniejszych wpisów dla id_spolki + id_firmy wartością powiadomienie_wyslane = 'Aktual'
				String updateTableSQL = "UPDATE wos_data"
						+ " SET powiadomienie_wyslane = 'Aktual'"
						+ " where id_spolki = ?"
						+ " and id_firmy = ?";
				
				// Earlier rows for the same id_spolki and id_firmy are relabelled before the new
				// row is inserted with "Nie". As a result, the latest export of that pair is the
				// one left marked "Nie".
				preparedStatement = conn.prepareStatement(updateTableSQL);		
				preparedStatement.setString(1, activityContextMap.get("id_spolki").toString());
				preparedStatement.setString(2, activityContextMap.get("id_firmy").toString());
				preparedStatement.executeUpdate();
				preparedStatement = null;
			
				String insertTableSQL = "INSERT INTO dbo.wos_data"
						+ " (id_spolki, id_firmy, nr_wniosku, wnioskujacy_login, uwagi_krd, uwagi_windykacji, atriadus, atriadus_windykacja, hermes, krd, proponowana_forma_platnosci, proponowana_nowe_saldo, "
						+ "data_od_kiedy_obowiazuje_saldo, data_do_kiedy_obowiazuje_saldo, powiadomienie_wyslane)" 
						+ " VALUES"
						+ " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

				preparedStatement = conn.prepareStatement(insertTableSQL);		
				preparedStatement.setString(1, activityContextMap.get("id_spolki").toString());
				preparedStatement.setString(2, activityContextMap.get("id_firmy").toString());
				preparedStatement.setString(3, activityContextMap.get("nr_wniosku").toString());
				preparedStatement.setString(4, activityContextMap.get("wnioskujacy_login").toString());		
				preparedStatement.setString(5, activityContextMap.get("uwagi_krd").toString());
				preparedStatement.setString(6, activityContextMap.get("uwagi_windykacji").toString());
				preparedStatement.setString(7, activityContextMap.get("atradius").toString());	
				preparedStatement.setString(8, activityContextMap.get("atradius_windykacja").toString());
				preparedStatement.setString(9, activityContextMap.get("hermes").toString());
				preparedStatement.setString(10, activityContextMap.get("krd").toString());
				
				//Jeżeli istnieje status akceptacji III stopnia, to jako forma płatności i nowe saldo
				//bierzemy wartości z III stopnia zatwierdzania, w przeciwnym razie wartości z II stopnia.
				if( StringUtils.isNotEmpty(activityContextMap.get("status_akceptacji_iii_s").toString()))
				{   
					preparedStatement.setString(11, activityContextMap.get("propon_forma_platn_iii").toString());
					// The amount text goes through new BigDecimal, so "15000.50" is kept exact.
					// Non-numeric text throws NumberFormatException, which the catch turns into a
					// rollback.
					preparedStatement.setBigDecimal(12, new BigDecimal(activityContextMap.get("propon_nowe_saldo_iii").toString()));
				}
				else
				{
					preparedStatement.setString(11, activityContextMap.get("propon_forma_platn_ii").toString());
					preparedStatement.setBigDecimal(12, new BigDecimal(activityContextMap.get("proponow_nowe_saldo_ii").toString()));
				}
			
				// Both dates are bound as yyyy-MM-dd text, leaving the conversion to the column
				// type to the database.
				preparedStatement.setString(13, currentDateValue);		
				preparedStatement.setString(14, currentDatePlusXValue);	
				preparedStatement.setString(15, "Nie");			
				preparedStatement.executeUpdate();						
			}
			conn.commit();
			
			// The dates reach the contexts only after a successful commit, so a failed export
			// leaves both contexts unchanged.
			activityContextMap.put("data_eksportu_danych", currentDateValue);
			processContextMap.put("data_eksportu_danych", currentDateValue);
			
			activityContextMap.put("data_do_kiedy_obowiazuj", currentDatePlusXValue);
			processContextMap.put("data_do_kiedy_obowiazuj", currentDatePlusXValue);
			
			// The process map was fetched separately from the activity map, so each is saved
			// through its own service.
			activityService.setActivityContext(processid, activityid, activityContextMap);
			processService.setProcessContext(processid, processContextMap);
		}
		catch (Exception ex) 
		{
			try 
			{
				// Rollback is attempted only on a connection that is still open. Afterwards the
				// original exception is logged and rethrown, so the failure reaches the caller.
				if (conn != null && !conn.isClosed())
				{
					conn.rollback();
				}
			} 
			catch (SQLException e) 
			{
				log.error(ex.getMessage(), ex);
			}

			log.error(ex.getMessage(), ex);
			throw ex;
		}
		finally 
		{
			try
			{
				// The connection is closed on every path. A close error is only logged and does
				// not replace an exception already thrown.
				if (conn != null)
				{
					conn.close();
				}
			}
			catch (SQLException sqle)
			{
				log.error(sqle.getMessage(), sqle);
			}
		}
	}

	
	/**
	 * Funkcja pobierająca ilosc_dni_obowiazywania_salda z tabeli pm_cust_wos_tabela_konfiguracyjna
	 * 
	 * @param idSpolki identyfikator spółki
	 */
	private int getDataFromConfTable(String idSpolki)
	{
		// The result stays 0 when no row matches, which makes the end date equal to today.
		int returnValue = 0;
		
		SQLFinder finder = FinderFactory.getSQLFinder();	
		SQLBuilder builder = new SQLBuilder();
		builder.setQuery("SELECT ilosc_dni_obowiazywania_salda FROM pm_cust_wos_tabela_konfiguracyjna");
		builder.addScalar("ilosc_dni_obowiazywania_salda", StandardBasicTypes.STRING);
		builder.addFilter(new SimpleSQLFilter("spolka", idSpolki, FilterOperator.EQ));
		List<Map<String,Object>> records = finder.find(builder);
		
		if(records.size() > 0)
		{
			// The column is read as a string and parsed, so "30" gives 30. Text that is not an
			// integer throws NumberFormatException, which lands in execute's try block.
			returnValue = Integer.valueOf(records.get(0).get("ilosc_dni_obowiazywania_salda").toString());	
		}
		
		return returnValue;
	}
}
