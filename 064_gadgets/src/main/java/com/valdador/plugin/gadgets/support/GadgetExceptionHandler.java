/*
 * Catches any exception thrown by the controllers it advises, logs it together with the request
 * URI and stack trace, and renders the error500 view with the current user's skin path.
 */
package com.valdador.plugin.gadgets.support;

import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.favourites.util.SessionUtils;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@ControllerAdvice
public class GadgetExceptionHandler {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private UserSettingsService userSettingsService;

    @ExceptionHandler(Exception.class)
    public String handleException(HttpServletRequest request, Exception e) {
        // Because the exception is passed after the last placeholder's argument, SLF4J logs its
        // stack trace instead of formatting it into the message.
        logger.error("Request [{}] processing error - displaying error page", request.getRequestURI(), e);
        String username = SessionUtils.getCurrentUserName();
        // The skin path is stored as a request attribute so the error view can read it without a
        // model.
        request.setAttribute("skinPath", getSkinPath(username));
        return "error500";
    }

    private String getSkinPath(String username) {
        return userSettingsService.getSkinForUser(username).getPath();
    }
}
