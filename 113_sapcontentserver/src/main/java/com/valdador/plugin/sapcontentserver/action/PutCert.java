/*
 * Accepts a putCert request by answering 200 with a Server header. It reads no parameters, stores
 * nothing and writes no body.
 */
package com.valdador.plugin.sapcontentserver.action;

import com.valdador.plugin.sapcontentserver.util.enumeration.ServletMethod;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class PutCert implements ActionExecutor {

	 public static Logger log = Logger.getLogger(PutCert.class);
	 
	 @Override
	 public void execute(HttpServletRequest request, HttpServletResponse response, 
				         ServletMethod servletMethod) {
		 
		log.info("****************** SAPContentServer - putCert (" + servletMethod + 
				  ") ******************");

		// Success is reported without using the request's content or any certificate data.
		response.setStatus(200);
		response.setHeader("Server", "SAP Content Server");
		
		// Funkcja nie dokonuje żadnej zmiany w systemie plus workflow.
	}
}
