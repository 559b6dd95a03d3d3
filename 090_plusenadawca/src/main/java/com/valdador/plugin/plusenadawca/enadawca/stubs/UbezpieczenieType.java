/*
 * Pairs a rodzaj string with a BigDecimal kwota for the ubezpieczenieType XML type; BigDecimal
 * keeps decimal amounts exact, so 12.30 keeps both of its decimal places with no binary rounding.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ubezpieczenieType")
public class UbezpieczenieType {

    protected String rodzaj;
    protected BigDecimal kwota;
    public String getRodzaj() {
        return rodzaj;
    }

    public void setRodzaj(String value) {
        this.rodzaj = value;
    }

    public BigDecimal getKwota() {
        return kwota;
    }

    public void setKwota(BigDecimal value) {
        this.kwota = value;
    }

}
