/*
 * Holds a web-service address and credentials mapped from a configuration file; Lombok adds only
 * getters.
 */
package com.valdador.plugin.plusenadawca.pluginconfigurationmanager.dtos;

import lombok.Getter;

@Getter
public class ConnectionConfiguration {

    String wsdlURL;
    String username;
    String password;
}
