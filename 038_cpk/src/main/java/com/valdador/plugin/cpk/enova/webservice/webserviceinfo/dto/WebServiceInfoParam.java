/*
 * Request parameter with no fields, used where a call needs an EnovaRequestParam but sends no
 * values.
 */
package com.valdador.plugin.cpk.enova.webservice.webserviceinfo.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaRequestParam;

public class WebServiceInfoParam implements EnovaRequestParam{

}
