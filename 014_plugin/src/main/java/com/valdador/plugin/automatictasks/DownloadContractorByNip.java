/*
 * Looks up contractor rows by tax number in an external database picked by name, and copies them
 * into the internal pm_cust_DaneKh table. definition registers the application and its two string
 * parameters. execute receives those values and opens a session on the chosen database. Inside
 * that session it runs a parameterised select on the Wercom contractor view and passes the
 * still-open result set to saveDataInTable. saveDataInTable writes through a separate internal
 * connection in one transaction: it updates the stored row when the tax number is already present
 * and inserts new rows otherwise.
 */
package com.valdador.plugin.automatictasks;

import com.talrarex.CUF.util.extension.InternalDataBase;
import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.SessionUnit;
import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class DownloadContractorByNip {
	public static Logger log = Logger.getLogger(DownloadContractorByNip.class);
	/**
	 * Injected by Spring; execute uses it to resolve the source database from the dbName
	 * parameter.
	 */
	@Autowired
	DatabaseExplorer databaseExplorer;

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		// The parameter ids nip_value and dbName are the same names as the @Param arguments of
		// execute.
		builder.id("download-contractor-by-nip-app")
				.name("download-contractor-by-nip-app.name")
				.description("download-contractor-by-nip-app.desc")
				.category(Categories.CUSTOM_GRUPA_CICHY) 
				.icon(SilkIconPack.APPLICATION)
				
				.parameter().id("nip_value").name("nip_value.name")
				.description("nip_value.desc")
				.type(Types.STRING).create()
				
				.parameter().id("dbName").name("database-name.name")
				.description("database-name.desc")
				.type(Types.STRING).create()
				;
	}

	public void execute(final ApplicationContext applicationContext,
			final ActivityContextMap activityContext, @Param final String nip_value, @Param final String dbName) throws Exception {
		log.debug("Start pobierania kontrahenta.");
		Database database = databaseExplorer.get(dbName);
		// The reading and the saving both happen inside the session unit, so the result set handed
		// to saveDataInTable is still open while it is iterated.
		database.withinSession(new SessionUnit<Void>() {
			@Override
			public Void doWork(DatabaseSession session) throws Exception {

				//zapytanie master dla filtra po nipie
				String query = "select cast([id] as int) as id, " + 
						"cast(nazwa as nvarchar (150)) as nazwa, " + 
						"cast(LTRIM(RTRIM(REPLACE(REPLACE(REPLACE(nip, '.', ''), '-', ''), ' ', ''))) as nvarchar (20)) as nip, " + 
						"miejscowosc as miejscowosc, " + 
						"cast(ulica as nvarchar (50)) as ulica, " + 
						"cast(numer_domu as nvarchar (15)) as dom, " + 
						"cast(numer_mieszkania as nvarchar (15)) as lokal, " + 
						"cast(kod_pocztowy as nvarchar (10)) as kodPocztowy, " + 
						"cast(kod as nvarchar (50)) as skrot, " + 
						"cast(jednostka_powiązana as smallint) as jednostkaPowiazana, " + 
						"cast(pozycja as int) as kontrahent, " + 
						"PESEL, " + 
						"REGON, " + 
						"NIP_UE, " + 
						"notatka, " + 
						"data_modyfikacji from [Wercom].[Wercom_Kontrahent_View] WHERE NIP = ?";
						
				// The selected nip has dots, dashes and spaces removed and is then trimmed, so a
				// stored "123-45.67 89" comes back as "123456789".
				PreparedStatement stmt = session.getConnection().prepareStatement(query);
				// The tax number is bound as a parameter, and the WHERE clause compares it with
				// the raw NIP column of the view, not with the normalised nip alias.
				stmt.setString(1, nip_value);
				ResultSet rs = stmt.executeQuery();
				DownloadContractorByNip.saveDataInTable(rs, nip_value);
				// Returns null because the unit is typed Void and no result is needed.
				return null;
			}
		});
	}
	
	
	/**
	 * Metoda zapisuje do tabeli pm_cust_DaneKh
	 */
	private static boolean saveDataInTable(ResultSet data, String nip) throws Exception {
		boolean result = true;
		Connection conn = null;
		PreparedStatement preparedStatement = null;
			
		try{
			log.debug("Start zadania automatycznego.");

			//otwieranie połączenia do bazy
			conn = InternalDataBase.connect();
			// With auto-commit off, every update and insert of one call is committed together at
			// the end or rolled back together on failure.
			conn.setAutoCommit(false);
			
			//Wyszukanie rekordu po zmiennej z nipem (apostrofy podwojone, by NIP nie zmieniał zapytania)
			SQLFinder sqlFinder = FinderFactory.getSQLFinder();
			SQLBuilder builder = new SQLBuilder();
			// The lookup uses the tax number exactly as passed in. String.valueOf turns a null nip
			// into the text "null".
			builder.setQuery("select kontrahent from pm_cust_DaneKh where nip = '" + String.valueOf(nip).replace("'", "''") + "'");
			// kontrahent is read as an INTEGER here and converted back through toString when it is
			// bound into the update.
			builder.addScalar("kontrahent", StandardBasicTypes.INTEGER);
			// savedData is read once, before the loop. Rows inserted inside the loop do not change
			// it, so when no row matched beforehand, every source row is inserted.
			List<Map<String, Object>> savedData = sqlFinder.find(builder);

			String updateTableSQL = "";
			String insertTableSQL = "";
			preparedStatement = null;
			
			// If the source query returns zero rows, nothing is written, the commit still runs and
			// the method returns true.
			while (data.next()) {
				//jeśli jest po nipie to tylko updatuj
				if(savedData.size() > 0) {
					// The update also overwrites the kontrahent column itself, and it stores the
					// view's id in id_wercom_kontrahent_view.
					updateTableSQL = "UPDATE pm_cust_DaneKh SET nazwa = ?, nip = ?, miejscowosc = ?, ulica = ?, dom = ?, lokal = ?, kodPocztowy = ?, skrot = ?, jednostkaPowiazana = ?, kontrahent = ?, PESEL = ?, "
							+ "REGON = ?, nip_ue = ?, notatka = ?, data_modyfikacji = ?, id_wercom_kontrahent_view = ? where kontrahent = ?";
					preparedStatement = conn.prepareStatement(updateTableSQL);
					preparedStatement.setString(1, data.getString("nazwa"));
					preparedStatement.setString(2, data.getString("nip"));
					preparedStatement.setString(3, data.getString("miejscowosc"));
					preparedStatement.setString(4, data.getString("ulica"));
					preparedStatement.setString(5, data.getString("dom"));
					preparedStatement.setString(6, data.getString("lokal"));
					preparedStatement.setString(7, data.getString("kodPocztowy"));
					preparedStatement.setString(8, data.getString("skrot"));
					// getInt yields 0 for SQL NULL, so a missing jednostkaPowiazana or kontrahent
					// is written as 0.
					preparedStatement.setInt(9, data.getInt("jednostkaPowiazana"));
					preparedStatement.setInt(10, data.getInt("kontrahent"));
					preparedStatement.setString(11, data.getString("PESEL"));
					preparedStatement.setString(12, data.getString("REGON"));
					preparedStatement.setString(13, data.getString("nip_ue"));
					preparedStatement.setString(14, data.getString("notatka"));
					// The modification date is copied as text, so its format depends on the
					// driver's string conversion.
					preparedStatement.setString(15, data.getString("data_modyfikacji"));
					preparedStatement.setInt(16, data.getInt("id"));
					
					//aktualizacja po kontrahencie pierwszego znalezionego rekordu
					preparedStatement.setInt(17, Integer.valueOf((savedData.get(0).get("kontrahent")).toString()));
					
					// With several source rows, each one updates the same target row, so the
					// values of the last row remain.
					preparedStatement.executeUpdate();
				} else {
					//jeśli nip nie istnieje w bazie danych to dodać nowy wiersz
					insertTableSQL = "INSERT INTO pm_cust_DaneKh "
							+ "(nazwa, nip, miejscowosc, ulica, dom, lokal, kodPocztowy, skrot, jednostkaPowiazana, kontrahent, PESEL, REGON, nip_ue, notatka, data_modyfikacji, id_wercom_kontrahent_view) VALUES "
							+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			
					// The placeholders are bound in the same order (1 to 16) as in the update,
					// without the final WHERE parameter.
					preparedStatement = conn.prepareStatement(insertTableSQL);
					preparedStatement.setString(1, data.getString("nazwa"));
					preparedStatement.setString(2, data.getString("nip"));
					preparedStatement.setString(3, data.getString("miejscowosc"));
					preparedStatement.setString(4, data.getString("ulica"));
					preparedStatement.setString(5, data.getString("dom"));
					preparedStatement.setString(6, data.getString("lokal"));
					preparedStatement.setString(7, data.getString("kodPocztowy"));
					preparedStatement.setString(8, data.getString("skrot"));
					preparedStatement.setInt(9, data.getInt("jednostkaPowiazana"));
					preparedStatement.setInt(10, data.getInt("kontrahent"));
					preparedStatement.setString(11, data.getString("PESEL"));
					preparedStatement.setString(12, data.getString("REGON"));
					preparedStatement.setString(13, data.getString("nip_ue"));
					preparedStatement.setString(14, data.getString("notatka"));
					preparedStatement.setString(15, data.getString("data_modyfikacji"));
					preparedStatement.setInt(16, data.getInt("id"));
					
					preparedStatement.executeUpdate();
				}
			}
			// A single commit after the loop makes the whole set of rows visible at once.
			conn.commit();
		}
		catch (Exception e){
			// This path always ends in a throw, so the caller only ever sees a result of true.
			result = false;
			try {
				if (conn != null && !conn.isClosed()) {
					// Rolling back discards every row written during this call.
					conn.rollback();
				}
			} catch (SQLException e2) {
				// If the rollback itself fails, the original exception e is logged and rethrown,
				// not the rollback error.
				log.error(e.getMessage(), e);
				throw e;
			}
			log.error(e.getMessage(), e);
			throw e;
		}
		finally {
			// Disconnecting runs on success and on failure. A SQLException thrown here propagates
			// in place of any exception already leaving the catch block.
			try {
				//sprzątanie
				InternalDataBase.distconnect(conn);
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				throw e;
			}
		}
		return result;
	}
}
