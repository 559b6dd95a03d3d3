/*
 * Marshals to an empty ping root element; Ping sets only the inherited tag before sending it.
 */
package com.valdador.plugin.plushermesintegratorwitpol.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "ping")
public class PingModel extends CommandModel {
}
