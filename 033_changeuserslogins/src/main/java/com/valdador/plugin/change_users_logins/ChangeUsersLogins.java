/*
 * Runs as a scheduled task that reads pairs of old and new user logins from two named header
 * columns of one sheet in a spreadsheet file and renames each user through UsersManagement. It
 * then rewrites the old login to the new one in the configured custom table columns. Work proceeds
 * only inside a daily window given as "HH:MM" bounds: execute builds the list of whole hours
 * strictly between the bounds and polls isInAvailHours, sleeping a minute between checks. Each
 * custom-table update goes through executeQuery inside a TransactionTemplate, and pairs whose old
 * login still exists after the rename are left out of those updates.
 */
package com.valdador.plugin.change_users_logins;

import com.talrarex.util.UsersManagement;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.transaction.TransactionManagerFactory;
import com.valdador.pwfl.util.ComponentFactory;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.QueryExecutor;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.hibernate.SQLQuery;
import org.hibernate.type.StandardBasicTypes;
import org.joda.time.DateTime;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

@Transactional
@ScheduledTask
public class ChangeUsersLogins {
	
	private Logger log = Logger.getLogger(getClass());

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder
			.id("change-users-login-scheduled-task")
			.name("change.users.login.scheduled.task.name")
			.description("change.users.login.scheduled.task.desc")
			.parameter()
				.id("filepath")
				.name("change.users.login.scheduled.task.param.filepath.name")
				.description("change.users.login.scheduled.task.param.filepath.desc")
				.type(Types.STRING)
			.create()
			.parameter()
				.id("sheetname")
				.name("change.users.login.scheduled.task.param.sheetname.name")
				.description("change.users.login.scheduled.task.param.sheetname.desc")
				.type(Types.STRING)
			.create()
			.parameter()
				.id("old-logins-column-name")
				.name("change.users.login.scheduled.task.param.old-logins-column-name.name")
				.description("change.users.login.scheduled.task.param.old-logins-column-name.desc")
				.type(Types.STRING)
			.create()
			.parameter()
				.id("new-logins-column-name")
				.name("change.users.login.scheduled.task.param.new-logins-column-name.name")
				.description("change.users.login.scheduled.task.param.new-logins-column-name.desc")
				.type(Types.STRING)
			.create()
			.parameter()
				.id("cust-tables-names")
				.name("change.users.login.scheduled.task.param.cust-tables-names.name")
				.description("change.users.login.scheduled.task.param.cust-tables-names.desc")
				.type(Types.STRING)
				.optional()
			.create()
			.parameter()
				.id("cust-table-columns-names")
				.name("change.users.login.scheduled.task.param.cust-table-columns-names.name")
				.description("change.users.login.scheduled.task.param.cust-table-columns-names.desc")
				.type(Types.STRING)
				.optional()
			.create()			
			.parameter()
				.id("from-hour")
				.name("change.users.login.scheduled.task.param.from-hour.name")
				.description("change.users.login.scheduled.task.param.from-hour.desc")
				.type(Types.STRING)
			.create()
			.parameter()
				.id("to-hour")
				.name("change.users.login.scheduled.task.param.to-hour.name")
				.description("change.users.login.scheduled.task.param.to-hour.desc")
				.type(Types.STRING)
			.create();
	}

	public void execute(Logger taskLog, @Param String filepath, @Param String sheetname, @Param("old-logins-column-name") String oldLoginsColumnName, @Param("new-logins-column-name") String newLoginsColumnName, @Param("cust-tables-names") String custTablesNamesToSplit, @Param("cust-table-columns-names") String custTableColumnsNamesToSplit, @Param("from-hour") String fromHourToSplit, @Param("to-hour") String toHourToSplit) throws Exception {
		int oldLoginsColumnNumber = -1;
		int newLoginsColumnNumber = -1;
		List<String>oldLogins = new ArrayList<String>();
		List<String>newLogins = new ArrayList<String>();
		// Tables are separated by ";" and each table's columns by "&", matched by position, so
		// tables "T1;T2" with columns "a&b;c" give T1 to [a, b] and T2 to [c]; the size check
		// below keeps that pairing possible.
		List<String> custTablesNames = Arrays.asList(custTablesNamesToSplit.split(";"));
		List<String> custTableColumnsNames = Arrays.asList(custTableColumnsNamesToSplit.split(";"));
		if (custTableColumnsNames.size() != custTablesNames.size()) {
			String message = "Tables and columns parameters has different sizes!";
			taskLog.error(message);
			throw new Exception(message);
		}
		Map<String, List<String>> custTablesMap = new HashMap<String, List<String>>();
		for (int i = 0; i < custTablesNames.size(); i++) {
			List<String> list = new ArrayList<String>(Arrays.asList(custTableColumnsNames.get(i).split("&")));
			 custTablesMap.put(custTablesNames.get(i), list);
		}		
		String[] fromHour = fromHourToSplit.split(":");
		String[] toHour = toHourToSplit.split(":");
		List<Integer> availHours = new ArrayList<Integer>();
		// Collects the hours strictly between the two bound hours, wrapping past midnight; for
		// "22:30" to "02:15" the loop adds 23, 0 and 1 and stops at 2, while the boundary hours
		// themselves are tested by minute in isInAvailHours.
		for (int it = (Integer.parseInt(fromHour[0]) + 1) % 24; it != Integer.parseInt(toHour[0]); it = (it + 1) % 24) {
			availHours.add(it);
		}
		Workbook wb = null;
		try {
			// Any failure to open or parse the file is logged as "not found" and rethrown
			// unchanged.
			wb = WorkbookFactory.create(new FileInputStream(filepath));
		} catch (Exception e) {
			String message = "File " + filepath + " not found!";
			taskLog.error(message);
			log.error(message);
			throw e;
		}
		boolean sheetFound = false;
		for (Sheet sheet : wb) {
			// The sheet name is matched ignoring case, but the header cells in row 0 below must
			// equal the column names exactly.
			if (sheet.getSheetName().equalsIgnoreCase(sheetname)) {
				sheetFound = true;
				taskLog.info("Found sheet: " + sheetname);
				Row firstRow = sheet.getRow(0);
				for (Cell cell : firstRow) {
					if (cell.getStringCellValue().equals(oldLoginsColumnName))
						oldLoginsColumnNumber = cell.getColumnIndex();
					else 
					if (cell.getStringCellValue().equals(newLoginsColumnName))
						newLoginsColumnNumber = cell.getColumnIndex();
				}
				if (oldLoginsColumnNumber < 0) {
					String message = "Column with name: " + oldLoginsColumnName + " not found in sheet!";
					taskLog.error(message);
					throw new Exception(message);
				}
				if (newLoginsColumnNumber < 0 ) {
					String message = "Column with name: " + newLoginsColumnName + " not found in sheet!";
					taskLog.error(message);
					throw new Exception(message);
				}
				// Data starts at row 1 and a missing cell in either column is skipped, so old and
				// new logins are paired only by their position in each list; the check after the
				// loop compares totals only.
				for (int i = 1; i <= sheet.getLastRowNum(); i++) {
					if (sheet.getRow(i).getCell(oldLoginsColumnNumber) != null) 
						oldLogins.add(sheet.getRow(i).getCell(oldLoginsColumnNumber).toString());
					if (sheet.getRow(i).getCell(newLoginsColumnNumber) != null) 
						newLogins.add(sheet.getRow(i).getCell(newLoginsColumnNumber).toString());
				}
				if (oldLogins.size() != newLogins.size()) {
					String message = "Logins columns has different sizes!";
					taskLog.error(message);
					throw new Exception(message);
				}
				// The run flag carries over between logins, so the wait loop only spins when the
				// previous check found the time outside the window.
				Boolean run = false;
				UsersManagement um = new UsersManagement();
				SQLFinder finder = FinderFactory.getSQLFinder();
				SQLBuilder builder = new SQLBuilder();
				List<Integer> idsToRemove = new ArrayList<Integer>();
				for (int i = 0; i < oldLogins.size(); i++) {
					while(! run) { //activate only in available hours
						if (isInAvailHours(availHours, fromHour, toHour)) {
							run = true;
						} else {
							Thread.sleep(60000);
						}
					}
					// The activation time is logged only once, before the first login is
					// processed.
					if (i == 0) 
						taskLog.info("Activated at: " + new DateTime());
					taskLog.info("[" + (i + 1) + "/" + oldLogins.size() + "]" + " Replacing user's name: '" + oldLogins.get(i) + "' with: '" + newLogins.get(i) + "'");
					// Renames the user first; the lookup that follows decides whether this pair
					// also goes to the custom tables.
					um.ChangeUserLogin(oldLogins.get(i), newLogins.get(i), "admin");
					builder.setQuery("SELECT objectid FROM usertable WHERE userid = :userid");
					builder.setParameter("userid", oldLogins.get(i));
					builder.addScalar("objectid", StandardBasicTypes.INTEGER);
					List<Map<String, Object>> count = finder.find(builder);
					// A usertable row still holding the old login means the rename did not take
					// effect, so this index is recorded and the pair is excluded from the
					// custom-table updates.
					if (count.size() != 0) {
						String message = "Login " + newLogins.get(i) + " contains illegal characters. Skipping login change.";
						log.warn(message);
						taskLog.warn(message);
						idsToRemove.add(i);
					}
					// The window is re-checked after each login, so a pause can only begin between
					// two logins, never in the middle of one.
					run = isInAvailHours(availHours, fromHour, toHour);
					if (! run) {
						DateTime dt = new DateTime();
						taskLog.info("Executing paused at: " + dt);
					}
				}
				// remove from the end so earlier removals do not shift later indexes
				for (int j = idsToRemove.size() - 1; j >= 0; j--) {
					int e = idsToRemove.get(j);
					oldLogins.remove(e);
					newLogins.remove(e);
				}			
				// Runs one UPDATE for every table, every column of that table and every remaining
				// login pair; table and column names are concatenated into the SQL, while the
				// logins are bound as parameters.
				for (Map.Entry<String,List<String>> e : custTablesMap.entrySet()) {
					for (String s : e.getValue()) {
					for (int i = 0; i < oldLogins.size(); i++) {
						taskLog.info("Replacing user's name: '" + oldLogins.get(i) + "' with: '" + newLogins.get(i) + "' in custom table: '" + e.getKey() + "', column: '" + s + "'");
						String updateQuery = "UPDATE " + e.getKey() + " SET " + s + " = :newLogin WHERE " + s + " = :oldLogin";
						executeQuery(updateQuery, newLogins.get(i), oldLogins.get(i));
					}
				   }
				}
			}
		}
		// Reached after every sheet has been scanned; a workbook with no sheet of the given name
		// fails the task.
		if (! sheetFound) {
			String message = "Sheet not found!";
			taskLog.error(message);
			log.error(message);
			throw new Exception("Sheet not found!");
		}
	}

	/**
	 * When both bounds fall in the same hour, the current minute must satisfy both the start and
	 * the end minute; otherwise, matching either boundary hour on its own side is enough. With
	 * "22:30" to "02:15", 22:45 passes the start test, 02:10 passes the end test, and 02:20 fails
	 * both.
	 */
	private Boolean isInAvailHours(List<Integer> availHours, String[] fromHour, String[] toHour) {
		DateTime dt = new DateTime();
		if(fromHour[0].equals(toHour[0])) {
			return availHours.contains(dt.getHourOfDay()) || (Integer.parseInt(fromHour[0]) == dt.getHourOfDay() &&
					Integer.parseInt(fromHour[1]) <= dt.getMinuteOfHour() && Integer.parseInt(toHour[0]) == dt.getHourOfDay() && Integer.parseInt(toHour[1]) >= dt.getMinuteOfHour());
		}
		return availHours.contains(dt.getHourOfDay()) || (Integer.parseInt(fromHour[0]) == dt.getHourOfDay() && Integer.parseInt(fromHour[1]) <= dt.getMinuteOfHour()) ||
				(Integer.parseInt(toHour[0]) == dt.getHourOfDay() && Integer.parseInt(toHour[1]) >= dt.getMinuteOfHour());
	}
	
	/**
	 * Binds the :newLogin and :oldLogin placeholders that execute writes into each UPDATE string
	 * and runs it through a TransactionTemplate over the Hibernate transaction manager.
	 */
	private void executeQuery(final String query, final String newLogin, final String oldLogin){
		TransactionTemplate tt = new TransactionTemplate(TransactionManagerFactory.getHibernateTransactionManager());
		tt.execute(new TransactionCallbackWithoutResult() {
		protected void doInTransactionWithoutResult(TransactionStatus status) {
			QueryExecutor qe = ComponentFactory.getQueryExecutor();
			SQLQuery sql = qe.createSQLQuery(query);
			sql.setParameter("newLogin", newLogin);
			sql.setParameter("oldLogin", oldLogin);
			sql.executeUpdate();
			}
		});
	}

}
