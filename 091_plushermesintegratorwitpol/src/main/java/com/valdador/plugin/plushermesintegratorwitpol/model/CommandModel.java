/*
 * JAXB base for the command payloads, mapping only its three annotated fields to klientip, port
 * and tag in that order. It has no root element, so it is marshalled only through subclasses,
 * where JAXB writes these inherited elements before the subclass's own.
 */
package com.valdador.plugin.plushermesintegratorwitpol.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {"clientIp", "port", "tag"})
public class CommandModel {

    @XmlElement(name = "klientip")
    private String clientIp;

    @XmlElement(name = "port")
    private String port;

    @XmlElement(name = "tag")
    private String tag;

    public String getClientIp() {
        return clientIp;
    }

    public String getPort() {
        return port;
    }

    public String getTag() {
        return tag;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
