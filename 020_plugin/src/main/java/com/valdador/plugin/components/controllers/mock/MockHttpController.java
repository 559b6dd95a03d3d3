/*
 * Mock CRUD endpoint on one path. GET, POST, PUT and DELETE each have their own handler, which
 * returns a successful RestResult whose message is the method name. A client can thus check which
 * verb the server received; no request body or parameters are read.
 */
package com.valdador.plugin.components.controllers.mock;

import com.valdador.plugin.dashboard.web.support.RestResult;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/mock/crud")
public class MockHttpController {

    @GetMapping
    public RestResult handleGet() {
        return new RestResult(true, "GET");
    }

    @PostMapping
    public RestResult handlePost() {
        return new RestResult(true, "POST");
    }

    @PutMapping
    public RestResult handlePut() {
        return new RestResult(true, "PUT");
    }

    @DeleteMapping
    public RestResult handleDelete() {
        return new RestResult(true, "DELETE");
    }
}
