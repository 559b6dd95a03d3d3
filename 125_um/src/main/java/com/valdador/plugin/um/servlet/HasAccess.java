/*
 * Answers whether the user stored in the session under "username" belongs to the group named by
 * the adminGroup key of a classpath properties file, by asking the Shark user-group
 * administration. A successful check writes JSON for a Msg whose data is that boolean and whose
 * success is true; any exception is logged and a Msg with success false is written instead.
 */
package com.valdador.plugin.um.servlet;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.um.util.Msg;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.enhydra.shark.Shark;
import org.enhydra.shark.api.client.wfservice.UserGroupAdministration;

public class HasAccess extends HttpServlet {

	private static Logger log = Logger.getLogger(HasAccess.class);

	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// GET is handled exactly like POST, so either method can ask for access.
		doPost(req, resp);
	}

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {	
		
    	Msg msg = new Msg();
		try {
			String userName = (String) req.getSession().getAttribute("username");
			InputStream url = this.getClass().getClassLoader().getResourceAsStream("com/valdador/module/um/um-settings.properties");
			Properties props = new Properties();
			// If the properties resource is absent the stream is null, load throws, and the catch
			// reports success false.
			props.load(url);
			String adminGroup = props.getProperty("adminGroup");
			UserGroupAdministration uga = Shark.getInstance().getAdminInterface().getUserGroupAdministration();
			boolean belong = uga.doesUserBelongToGroup(adminGroup, userName);
			ObjectMapper om = new ObjectMapper();
			msg.setData(belong);
		 	msg.setSuccess(true);
		 	String json = om.writeValueAsString(msg);
	 		resp.getWriter().print(json);
		} catch ( Exception e) {
		 	log.error(e,e);
    		msg.setSuccess(false);
	 	  	ObjectMapper om = new ObjectMapper();	
			String json = om.writeValueAsString(msg);	
    		resp.getWriter().print(json);
		}
		
	}

	
}
