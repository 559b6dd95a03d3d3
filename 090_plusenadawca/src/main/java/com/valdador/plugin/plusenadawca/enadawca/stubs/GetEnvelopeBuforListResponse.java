/*
 * A response type holding a list of BuforType entries and a list of ErrorType entries, each
 * created lazily by its getter.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getEnvelopeBuforListResponse")
public class GetEnvelopeBuforListResponse {

    protected List<BuforType> bufor;
    protected List<ErrorType> error;
    public List<BuforType> getBufor() {
        // No setter exists: callers add to the list returned here, which stays the same instance
        // after the first call.
        if (bufor == null) {
            bufor = new ArrayList<BuforType>();
        }
        return this.bufor;
    }

    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return this.error;
    }

}
