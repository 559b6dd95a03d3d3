/*
 * Runs the text of the sqlquery request parameter through Service.listQuery and writes the
 * returned rows to the response as JSON.
 */
package com.valdador.plugin.zst.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.service.Service;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class CustomController {

	@RequestMapping("custom")
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		String query = req.getParameter("sqlquery");
		Service s = (Service)ContextHolder.getInstance().getBean(Service.class);
		List<Map<String, Object>> list = s.listQuery(query);
		ObjectMapper om = new ObjectMapper();
		// The list becomes a JSON array, and each row map becomes one object keyed by that map's
		// keys, in list order.
		String json = om.writeValueAsString(list);
		resp.getWriter().print(json);
	}


}
