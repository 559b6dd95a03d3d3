/*
 * Maps GET /api/xpdl/feature/exportZip to an empty 200 OK response. The class holds no state and
 * calls no service, so the status is its only output.
 */
package com.valdador.plugin.pwe.web.rest;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/api/xpdl/feature")
public class XpdlFeatureController {

    @RequestMapping(value = "exportZip", method = RequestMethod.GET)
    public ResponseEntity<Void> exportZip() {
        return new ResponseEntity<>(HttpStatus.OK);
    }

}
