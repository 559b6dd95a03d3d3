/*
 * Starts a data import through the ImportService bean on GET or POST. Any exception is logged, and
 * the response body is left empty whether the import succeeds or fails.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.imports.ImportService;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ImportController extends HttpServlet {
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doPost(req, resp);
	}

	private static final Logger log = Logger.getLogger(ImportController.class
			.getName());

	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		try {

			// The service is fetched from the application context on each request.
			ImportService is = (ImportService) ContextHolder.getInstance().getBean(ImportService.class);
			is.importData();

			
		} catch (Exception e) {
			log.error(e, e);

		}
	}
}
