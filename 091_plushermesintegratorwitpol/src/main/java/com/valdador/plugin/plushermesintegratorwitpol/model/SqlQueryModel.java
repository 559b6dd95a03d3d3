/*
 * Command model written as a sqlquery element with query then tabela as children. The SqlQuery
 * task copies both of its task parameters of those names straight into it before sending.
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
@XmlRootElement(name = "sqlquery")
@XmlType(propOrder = {"query", "tabela"})
public class SqlQueryModel extends CommandModel{

    @XmlElement(name = "query")
    private String query;

    @XmlElement(name = "tabela")
    private String tabela;
}
