/*
 * Rejects every mCreate request: it logs the call with its servlet method and answers 400, with no
 * headers or body.
 */
package com.valdador.plugin.sapcontentserver.action;

import com.valdador.plugin.sapcontentserver.util.enumeration.ServletMethod;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class MCreate implements ActionExecutor {
	
	public static Logger log = Logger.getLogger(MCreate.class);
	
	@Override
	public void execute(HttpServletRequest request, HttpServletResponse response, 
				        ServletMethod servletMethod) {
		
		log.info("****************** SAPContentServer - mCreate (" +
				  servletMethod + ")******************");
		
		// No Server header is set here, unlike the info and putCert replies.
		response.setStatus(400);
	}

}
