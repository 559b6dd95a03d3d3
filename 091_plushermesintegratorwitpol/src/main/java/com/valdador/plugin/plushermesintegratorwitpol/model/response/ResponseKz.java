/*
 * JAXB target for a response root with nagl_kz and poz_kz children, each bound through its
 * annotated getter. The root name alone does not tell it apart from ResponseFz, so the
 * unmarshaller must be created for this class.
 */
package com.valdador.plugin.plushermesintegratorwitpol.model.response;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "response")
public class ResponseKz {
    private NaglKz naglKz;
    private PozKz pozKz;

    public ResponseKz() {
    }

    @XmlElement(name = "nagl_kz")
    public NaglKz getNaglKz() {
        return naglKz;
    }

    public void setNaglKz(NaglKz naglKz) {
        this.naglKz = naglKz;
    }

    @XmlElement(name = "poz_kz")
    public PozKz getPozKz() {
        return pozKz;
    }

    public void setPozKz(PozKz pozKz) {
        this.pozKz = pozKz;
    }
}
