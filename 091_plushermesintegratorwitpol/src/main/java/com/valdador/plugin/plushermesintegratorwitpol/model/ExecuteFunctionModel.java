/*
 * Command model marshalled as a wyk_funkcje element with four String children in the order typ,
 * polecenie, parametry, id_fun. Callers set the fields through the Lombok setters before sending.
 */
package com.valdador.plugin.plushermesintegratorwitpol.model;

import lombok.Getter;
import lombok.Setter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@Getter
@Setter
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "wyk_funkcje")
@XmlType(propOrder = {"typ", "polecenie", "parametry", "idFun"})
public class ExecuteFunctionModel extends CommandModel{

    @XmlElement(name = "typ")
    private String typ;

    @XmlElement(name = "polecenie")
    private String polecenie;

    @XmlElement(name = "parametry")
    private String parametry;

    // The field is named idFun in Java and in propOrder, but the XML element is id_fun.
    @XmlElement(name = "id_fun")
    private String idFun;

}
