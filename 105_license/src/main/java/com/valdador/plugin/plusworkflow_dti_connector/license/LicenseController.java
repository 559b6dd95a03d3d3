package com.valdador.plugin.plusworkflow_dti_connector.license;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping({"api"})
public class LicenseController {
    @RequestMapping(method = RequestMethod.GET, value = {"validate/license"})
    @ResponseBody
   public License checkLicense() {
        return new License(true);
    }
}
