/*
 * Holds the same-day variant's fields on top of those inherited from Pocztex2021Type: child items,
 * a distance and an area. JAXB binds them by field access in propOrder order.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pocztex2021NaDzisType", propOrder = {
    "subPrzesylka",
    "odleglosc",
    "obszar"
})
public class Pocztex2021NaDzisType
    extends Pocztex2021Type
{

    // Has no setter; getSubPrzesylka creates it empty on first use and hands out the live list for
    // callers to fill.
    protected List<SubPocztex2021NaDzisType> subPrzesylka;
    // Stays null when unset, which leaves the element out of the XML. No range is checked here.
    protected Integer odleglosc;
    @XmlSchemaType(name = "string")
    protected ObszarType obszar;

    public List<SubPocztex2021NaDzisType> getSubPrzesylka() {
        if (subPrzesylka == null) {
            subPrzesylka = new ArrayList<>();
        }
        return this.subPrzesylka;
    }

    public Integer getOdleglosc() {
        return odleglosc;
    }

    public void setOdleglosc(Integer value) {
        this.odleglosc = value;
    }

    public ObszarType getObszar() {
        return obszar;
    }

    public void setObszar(ObszarType value) {
        this.obszar = value;
    }

}
