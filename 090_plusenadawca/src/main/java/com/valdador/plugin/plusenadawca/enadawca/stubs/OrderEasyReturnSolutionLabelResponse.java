/*
 * JAXB root element for orderEasyReturnSolutionLabelResponse, carrying an optional guid string and
 * any number of error entries.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "guid", "error" })
@XmlRootElement(name = "orderEasyReturnSolutionLabelResponse")
public class OrderEasyReturnSolutionLabelResponse {

    protected String guid;
    protected List<ErrorType> error;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String value) {
        this.guid = value;
    }

    // The list is created lazily so this never returns null. Entries are added through the
    // returned list, since there is no setter.
    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return error;
    }
}
