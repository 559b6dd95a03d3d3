/*
 * Holds one parsed configuration as a mutable bean, with getters and setters generated by Lombok.
 * The service fills it from a configuration file's JSON.
 */
package com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto;

import com.valdador.plugin.plusedoreczenia.controller.EdorSystemType;

import lombok.Getter;
import lombok.Setter;

@SuppressWarnings("javadoc")
@Getter
@Setter
public class EdorConfig {

    /**
     * After parsing, the service overwrites this with the id of the file it read, so any id inside
     * the JSON is dropped.
     */
    private String configId;
    private EdorSystemType systemType;
    private String eDeliveryAddress;
    private String systemName;
    private String privateKey;
    private String testEnvironmentProxyUrl;
    private SenderPhysicalAddress senderPhysicalAddress;
}
