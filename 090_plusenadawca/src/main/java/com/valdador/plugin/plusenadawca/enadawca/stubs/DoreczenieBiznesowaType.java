/*
 * JAXB type doreczenieBiznesowaType with a single optional Boolean element, doRakWlasnych.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "doreczenieBiznesowaType", propOrder = {
    "doRakWlasnych"
})
public class DoreczenieBiznesowaType {

    // Boxed Boolean, so null means the element is absent, which differs from false. Callers must
    // handle null from isDoRakWlasnych before unboxing.
    protected Boolean doRakWlasnych;

    
    public Boolean isDoRakWlasnych() {
        return doRakWlasnych;
    }

    
    public void setDoRakWlasnych(Boolean value) {
        this.doRakWlasnych = value;
    }

}
