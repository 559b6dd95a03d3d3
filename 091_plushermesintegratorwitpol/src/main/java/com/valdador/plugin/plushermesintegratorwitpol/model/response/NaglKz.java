package com.valdador.plugin.plushermesintegratorwitpol.model.response;

import javax.xml.bind.annotation.XmlElement;

/**
 * The nagl_kz child of a response: its status (1 when accepted) and the VFPData Hermes gives back.
 */
public class NaglKz {
    private int status;
    private String vfpData;

    public NaglKz() {
    }

    @XmlElement(name = "status")
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @XmlElement(name = "VFPData")
    public String getVfpData() {
        return vfpData;
    }

    public void setVfpData(String vfpData) {
        this.vfpData = vfpData;
    }
}
