/*
 * Serves the JSON endpoints under /rest: running a query against a named database alias, listing
 * alias names, and reading or saving a user's query history. Query results travel from DBService
 * into the injected OutputData, which each execute call resets and fills before Gson turns it into
 * JSON. History calls go through DBSqlcmdHistoryService, and saving also collapses duplicate
 * history rows for the same query and user. The execute, history-list and latest-query responses
 * pass through encode, so the client receives a JSON string holding URL-encoded JSON, while the
 * alias list and save responses are plain JSON.
 */
package com.valdador.plugin.sqlcommander.controllers;

import com.google.gson.Gson;
import com.valdador.dbexplorer.alias.Alias;
import com.valdador.plugin.sqlcommander.data.DbConfigurationDto;
import com.valdador.plugin.sqlcommander.data.OutputData;
import com.valdador.plugin.sqlcommander.db.DBService;
import com.valdador.plugin.sqlcommander.db.tables.DBSqlcmdHistory;
import com.valdador.plugin.sqlcommander.db.tables.DBSqlcmdHistoryService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/rest", produces = "application/json")
public class SqlcmdRestController {

	private static Logger log = LoggerFactory.getLogger(SqlcmdRestController.class);
	@Autowired
	private DBSqlcmdHistoryService dbSqlcmdHistoryService;
	@Autowired
	private OutputData outputData;
	@Autowired
	private DBService dbeService;

	@ResponseBody
	@RequestMapping(value = "/execute", method = RequestMethod.GET)
	public String execute(@RequestParam(value = "query") String query,
						   @RequestParam(value = "alias") String AliasDB, 
						   @RequestParam(value = "timeout") int timeout,
						   @RequestParam(value = "maxRowsNumber") int maxRowsNumber) {
		Gson gson = new Gson();
		String result = "";

		// The OutputData instance is injected rather than created here, so reset clears whatever a
		// previous call left before new values are set.
		outputData.reset();
		// On success this parameter summary remains as msgError, since only the catch branch
		// replaces it.
		outputData.setMsgError("<br>AliasDB: " + AliasDB + 
				" <br>Query: " + query + 
				" <br>TimeOut: " + timeout + 
				" <br>MaxRowsNumber: " + maxRowsNumber);

		try {
			DbConfigurationDto config = new DbConfigurationDto(timeout, maxRowsNumber);
			List<Map<String, Object>> data = dbeService.executeQuery(query, AliasDB, config);

			outputData.setTableRaw(data);

			// Must be set explicitly, because reset leaves isError true.
			outputData.setIsError(false);
			result = gson.toJson(outputData);

		} catch (Exception exception) {
			log.error(exception.getLocalizedMessage());
			// Any failure, whether from DBService or from the JSON conversion above, yields an
			// error payload with the exception message and no rows.
			outputData.setIsError(true);
			outputData.setMsgError(exception.getMessage());
			outputData.setTableRaw(null);
			result = gson.toJson(outputData);
		}		

		return encode(result);
	}

	@ResponseBody
	@RequestMapping(value = "/getaliases", method = RequestMethod.GET)
	public String getAliases() {

		log.debug("get all aliasesDB");
		Gson gson = new Gson();

		try {

			// Only the names are returned, and errors come back as a JSON string of the message,
			// without going through encode.
			List<Alias> aliases = dbeService.getAliases();
			List<String> aliasesName = new ArrayList<>();
			for (Alias alias : aliases)		
				aliasesName.add(alias.getName());	
			log.debug("Find " + aliases.size() + " alias db");
			return gson.toJson(aliasesName); 

		} catch (Exception e) {
			log.error(e.getMessage());
			return gson.toJson(e.getMessage());
		}

	}

	@ResponseBody
	@RequestMapping(value = "/gethistoryquery", method = RequestMethod.GET)
	public String getHistoryQuey(@RequestParam(value = "currentUser") String currentUser) {
		String result = "";
		log.debug("get history query for user:" + currentUser);
		Gson gson = new Gson();

		try {
			List<DBSqlcmdHistory> querys = dbSqlcmdHistoryService.getAllByUser(currentUser);
			log.debug("Find " + querys.size() + " querys");
			result = gson.toJson(querys);
		} catch (Exception e) {
			log.error(e.getMessage());
			result = gson.toJson(e.getMessage());
		}		

		return encode(result);
	}

	@ResponseBody
	@RequestMapping(value = "/query/history/latest", method = RequestMethod.GET)
	public String getLatestQueryFromHistory(@RequestParam(value = "currentUser") String currentUser) {
		String result = "";
		log.debug("get latest query from history for user: " + currentUser);
		Gson gson = new Gson();

		try {
			String query = dbSqlcmdHistoryService.getLatestQuery(currentUser);
			// The query string itself is serialized, so a null result from the service becomes the
			// JSON text null.
			result = gson.toJson(query);
		} catch (Exception e) {
			log.error(e.getMessage());
			result = gson.toJson(e.getMessage());
		}		

		return encode(result);
	}

	@ResponseBody
	@RequestMapping(value = "/savequery", method = RequestMethod.GET)
	public String saveHistoryQuey(@RequestParam(value = "currentUser") String currentUser, @RequestParam(value = "query") String query) {

		log.debug("get history query for user:" + currentUser);
		Gson gson = new Gson();
		DBSqlcmdHistory dbSqlcmdHistory = null;

		try {
			// Existing rows for the same query and user are looked up first, so saving the same
			// text again refreshes its timestamp instead of adding another row.
			List<DBSqlcmdHistory> rowsList = dbSqlcmdHistoryService.getQueryByName(query, currentUser);
			dbSqlcmdHistory = getOneResult(rowsList);

			if(dbSqlcmdHistory == null) {
				dbSqlcmdHistory = new DBSqlcmdHistory();
				dbSqlcmdHistory.setQuery(query);
				dbSqlcmdHistory.setUserLogin(currentUser);
			}

			// Both reused and newly built rows get the current time in milliseconds before being
			// saved.
			dbSqlcmdHistory.setTimestamp(new Timestamp(DateTime.now().getMillis()));
			dbSqlcmdHistoryService.saveOrUpdate(dbSqlcmdHistory);
			log.debug("Save " + dbSqlcmdHistory.toString());
			return gson.toJson(dbSqlcmdHistory);

		} catch (Exception e) {
			log.error(e.getMessage());
			return gson.toJson(e.getMessage());
		}		
	}

	// Returns the first row and removes any duplicates of it
	private DBSqlcmdHistory getOneResult(List<DBSqlcmdHistory> rowsList) {
		DBSqlcmdHistory result = null;
		if(rowsList == null || rowsList.size()==0)
			return result; 
		if(rowsList.size()==1) 
			return rowsList.get(0);
		else {
			log.debug("Dupliaty: " + rowsList.size());
			result = rowsList.get(0);
			// Keeps the first row and passes its id together with its query and login, and the
			// returned count is only logged.
			int numberDelete = dbSqlcmdHistoryService.deleteDuplicate(result.getQuery(), result.getUserLogin(), result.getId());
			log.debug("Usunieto: " + numberDelete);
			return result;
		}
	}


	private String encode(String result) {
		try {
			Gson gson2 = new Gson();
			// URLEncoder writes spaces as '+' and a literal '+' as %2B, so this replace only turns
			// spaces into %20; for example {"a b"} becomes %7B%22a%20b%22%7D, which Gson then
			// wraps in quotes as a JSON string.
			result = URLEncoder.encode(result, StandardCharsets.UTF_8.toString()).replaceAll("\\+","%20");
			result = gson2.toJson(result);
		} catch (UnsupportedEncodingException e) {
			// If the charset is rejected, the unencoded JSON is returned as it was.
			log.error(e.getMessage());
		};
		return result;
	}

}
