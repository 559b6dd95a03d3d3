/*
 * JAXB target for a response root holding nagl_fz and poz_fz children, bound through the annotated
 * getters. ResponseKz and ResponseFunction use the same root name, so the caller must pick this
 * class explicitly when unmarshalling.
 */
package com.valdador.plugin.plushermesintegratorwitpol.model.response;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "response")
public class ResponseFz {

    private NaglFz naglFz;
    private PozFz pozFz;

    public ResponseFz() {
    }

    @XmlElement(name = "nagl_fz")
    public NaglFz getNaglFz() {
        return naglFz;
    }

    public void setNaglFz(NaglFz naglFz) {
        this.naglFz = naglFz;
    }

    @XmlElement(name = "poz_fz")
    public PozFz getPozFz() {
        return pozFz;
    }

    public void setPozFz(PozFz pozFz) {
        this.pozFz = pozFz;
    }
}
