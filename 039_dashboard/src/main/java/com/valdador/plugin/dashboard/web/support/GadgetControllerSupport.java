/*
 * Gives gadget controllers access to the gadget stored on the current request. getGadget reads it
 * from request scope under GadgetViewController.GADGE_ATTRIBUTE, so it works only after that
 * attribute has been set for the current request.
 */
package com.valdador.plugin.dashboard.web.support;

import com.valdador.plugin.dashboard.Gadget;
import com.valdador.plugin.dashboard.web.GadgetViewController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public abstract class GadgetControllerSupport {

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    protected Gadget getGadget() {
        Gadget gadget = (Gadget) RequestContextHolder.getRequestAttributes().getAttribute(GadgetViewController.GADGE_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
        // A missing attribute becomes an IllegalStateException instead of a null return, so
        // callers can use the result directly.
        if (gadget == null) {
            throw new IllegalStateException("Could not find gadget attribute [" + GadgetViewController.GADGE_ATTRIBUTE + "] in request. This method cannot be called outside of gadget request.");
        }
        return gadget;
    }

}
