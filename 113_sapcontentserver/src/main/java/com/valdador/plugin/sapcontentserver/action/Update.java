/*
 * Handles the update action by logging the call and answering 400 Bad Request for every HTTP
 * method, without reading any parameter or writing headers or a body.
 */
package com.valdador.plugin.sapcontentserver.action;

import com.valdador.plugin.sapcontentserver.util.enumeration.ServletMethod;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.http.HttpStatus;

public class Update implements ActionExecutor {

    public static Logger log = Logger.getLogger(Update.class);

    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response, ServletMethod servletMethod) {

        log.info("****************** SAPContentServer - update (" + servletMethod + ") ******************");

        response.setStatus(HttpStatus.BAD_REQUEST.value());
    }
}
