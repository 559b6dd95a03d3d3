/*
 * Exposes the database type to scripts as System.dbType. It delegates to FunctionsService, the
 * same service behind the HTTP db-type endpoint, and declares its client script on the class.
 */
package com.valdador.plugin.administrationtools.functions;

import com.valdador.plugin.administrationtools.service.FunctionsService;
import com.valdador.pwfl.core.function.annotation.Function;
import com.valdador.pwfl.core.function.annotation.Functions;
import com.valdador.pwfl.core.function.annotation.FunctionsScript;

import org.springframework.beans.factory.annotation.Autowired;

@Functions
@FunctionsScript("/scripts/functions/system-functions.js")
public class SystemFunctions {

    @Autowired
    private FunctionsService service;

    @Function("System.dbType")
    public String getDbType() {
        return service.getDbType();
    }
}
