/*
 * Maps the "init" request to a call of UserService.syncUserInfo and writes no response body.
 * Exceptions from the sync are not caught here and pass on to Spring.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.service.user.UserService;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class Init {

    private final static Logger log = Logger.getLogger(Init.class.getName());

    @RequestMapping(value = "init")
    public void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        
        // UserService is fetched from the application context on each call.
        UserService us = (UserService) ContextHolder.getInstance().getBean(UserService.class);
        us.syncUserInfo();
    }

}
