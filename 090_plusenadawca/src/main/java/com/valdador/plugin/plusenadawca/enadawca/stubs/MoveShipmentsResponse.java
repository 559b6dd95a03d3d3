/*
 * JAXB root element for moveShipmentsResponse, holding repeated notMovedGuid strings followed by
 * repeated error entries.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "notMovedGuid", "error" })
@XmlRootElement(name = "moveShipmentsResponse")
public class MoveShipmentsResponse {

    protected List<String> notMovedGuid;
    protected List<ErrorType> error;

    // There is no setter: the list is created on first access and returned live, so callers read
    // or add entries through it. It never returns null, even when the response had no such
    // elements.
    public List<String> getNotMovedGuid() {
        if (notMovedGuid == null) {
            notMovedGuid = new ArrayList<String>();
        }
        return notMovedGuid;
    }

    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return error;
    }
}
