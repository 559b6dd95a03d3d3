/*
 * Serves the /rest JSON endpoints that read and record a per-user history of visited paths, using
 * the login from UserContext. The getpath handler loads the user's rows newest first, serializes
 * them with Gson, then percent-encodes that JSON and wraps it as a JSON string. The savepath
 * handler looks up the row for the given path and user, collapses duplicates to one, refreshes its
 * timestamp and saves it, returning the entity as plain JSON. On any exception, both handlers
 * return the exception message as a JSON string in place of their normal result.
 */
package com.valdador.plugin.filemanager.controllers;

import com.google.gson.Gson;
import com.valdador.plugin.filemanager.db.service.HistoryViewerService;
import com.valdador.plugin.filemanager.db.tables.HistoryPathViewer;
import com.valdador.pwfl.administration.user.UserContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.List;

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
public class RestController {
	
	private static Logger log = LoggerFactory.getLogger(RestController.class);
	
	@Autowired
	private HistoryViewerService historyViewerService;
	
	@ResponseBody
	@RequestMapping(value = "/getpath", method = RequestMethod.GET)
	public String getHistoryPath(@RequestParam(value = "currentUser") String currentUser) {
		String result = "";
		String userLogin = getCurrentUserLogin();
		log.debug("get history path for user:" + userLogin);
		Gson gson = new Gson();
		try {
			List<HistoryPathViewer> paths = historyViewerService.getAllByUser(userLogin);
			log.debug("Find " + paths.size() + " paths");
			result = gson.toJson(paths);
		} catch (Exception e) {
			log.error(e.getMessage());
			// The error message goes through the same encode step as a normal result, so the
			// client decodes both the same way.
			result = gson.toJson(e.getMessage());
		}
		return encode(result);
	}
	
	@ResponseBody
	@RequestMapping(value = "/savepath", method = RequestMethod.GET)
	public String saveHistoryPath(@RequestParam(value = "currentUser") String currentUser, @RequestParam(value = "path") String path) {
		String userLogin = getCurrentUserLogin();
		log.debug("get history path for user:" + userLogin);
		Gson gson = new Gson();
		HistoryPathViewer historyPath = null;
		try {
			List<HistoryPathViewer> rowsList = historyViewerService.getPathByName(path, userLogin);
			// Besides picking a row, this call can delete extra rows for the same path and user.
			historyPath = getOneResult(rowsList);
			if (historyPath == null) {
				historyPath = new HistoryPathViewer();
				historyPath.setPath(path);
				historyPath.setUserLogin(userLogin);
			}
			// The timestamp is set for new and existing rows alike, so saving a path again moves
			// it to the front of the getpath list, which is ordered by timestamp descending.
			historyPath.setTimestamp(new Timestamp(DateTime.now().getMillis()));
			historyViewerService.saveOrUpdate(historyPath);
			log.debug("Save " + historyPath.toString());
			return gson.toJson(historyPath);
		} catch (Exception e) {
			log.error(e.getMessage());
			return gson.toJson(e.getMessage());
		}
	}

	/* --- POMOCNICZE --- */
	
	private String getCurrentUserLogin() {
		return UserContext.current().getUser().getUserName();
	}
	
	/**
	 * Returns null for a null or empty list and the only row for a single-row list. For more rows
	 * it keeps the first and asks the service to delete the others with the same path and login,
	 * e.g. three matches keep one and delete two.
	 */
	private HistoryPathViewer getOneResult(List<HistoryPathViewer> rowsList) {
		HistoryPathViewer result = null;
		if (rowsList == null || rowsList.size() == 0) {
			return result;
		} else if (rowsList.size() == 1) {
			return rowsList.get(0);
		} else {
			log.debug("Dupliaty: " + rowsList.size());
			result = rowsList.get(0);
			int numberDelete = historyViewerService.deleteDuplicate(result.getPath(), result.getUserLogin(), result.getId());
			log.debug("Usunieto: " + numberDelete);
		}
		return result;
	}
	
	private String encode(String result) {
		try {
			Gson gson2 = new Gson();
			// URLEncoder turns spaces into '+', so these are rewritten as %20, e.g. "a b" becomes
			// "a%20b"; Gson then wraps the encoded text in quotes as a JSON string.
			result = URLEncoder.encode(result, StandardCharsets.UTF_8.toString()).replaceAll("\\+", "%20");
			result = gson2.toJson(result);
		} catch (UnsupportedEncodingException e) {
			log.error(e.getMessage());
		}
		return result;
	}
}
