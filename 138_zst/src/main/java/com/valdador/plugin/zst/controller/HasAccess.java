/*
 * Answers an access check with a JSON JsonMsg whose data is the constant true and whose success is
 * true. If anything in the try fails, the reply instead has success false and no data.
 */
package com.valdador.plugin.zst.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.service.user.UserBUService;
import com.valdador.plugin.zst.util.JsonMsg;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class HasAccess extends HttpServlet {

	private static Logger log = Logger.getLogger(HasAccess.class);

	/**
	 * GET is handled the same way as POST.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doPost(req, resp);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		JsonMsg msg = new JsonMsg();

		try {

			// A failed bean lookup here jumps to the catch and gives a success-false reply.
			UserBUService sv = (UserBUService) ContextHolder.getInstance()
					.getBean(UserBUService.class);
			String userName = (String) req.getSession().getAttribute("username");

			boolean belong = true;
			
			ObjectMapper om = new ObjectMapper();
			
			msg.setData(belong);
			msg.setSuccess(true);

			
			String json = om.writeValueAsString(msg);
			resp.getWriter().print(json);

		} catch (Exception e) {
			log.error(e, e);

			// The error reply leaves data unset and marks only success as false.
			msg.setSuccess(false);

			ObjectMapper om = new ObjectMapper();
			String json = om.writeValueAsString(msg);
			resp.getWriter().print(json);

		}
	}
}
