package com.valdador.plugin.cpk.enova.webservice.engine;

/**
 * Marker for request parameters of the Enova webservice.
 */
public interface EnovaRequestParam {
}
