/*
 * Handles the report/generate request. The report level and resource become an extra SQL
 * condition, and a ReportService built for the session user writes the report named by subType
 * into the response. Failures raised while generating the report are logged and swallowed, so no
 * exception reaches the caller from that step.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.service.ReportService;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ReportController {
	private static final Logger log = Logger.getLogger(ReportController.class.getName());

	@RequestMapping("report/generate")
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String reportLevel = req.getParameter("reportLevel");
		String resource = req.getParameter("resource");
		String subType = req.getParameter("subType");

		// Runs outside the try block, so a missing reportLevel parameter (null) throws
		// NullPointerException here rather than being logged.
		String params = readParams(reportLevel, resource);

		String userName = (String) req.getSession().getAttribute("username");
		ReportService rs = new ReportService(userName);

		String reportName = "";
		try {
			// subType is used directly as the report name.
			reportName = subType;
			rs.generateReport(reportName, params, resp);
		} catch (Exception e) {
			log.error(e, e);
		}

	}

	/**
	 * Maps the level to a fragment appended to a query: "all" adds nothing, "user" filters on
	 * ut.userid and "bu" on ou.organizationalunitsymbol, and any other level logs a warning and
	 * returns null. Example: level "user" with resource "a'b" gives " and ut.userid='a''b' ".
	 */
	private String readParams(String reportLevel, String resource) {
		if (reportLevel.equals("all")) {
			return "";
		}
		if (reportLevel.equals("user")) {
			return " and ut.userid='" + escapeSql(resource) + "' ";
		}
		if (reportLevel.equals("bu")) {
			return " and ou.organizationalunitsymbol='" + escapeSql(resource) + "'";
		}
		log.warn("bad report type");
		return null;
	}

	// doubles single quotes so the value stays inside the SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
