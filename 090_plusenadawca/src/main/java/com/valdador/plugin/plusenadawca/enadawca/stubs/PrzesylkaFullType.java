/*
 * Wraps one PrzesylkaShortType for the przesylkaFullType XML type; with FIELD access, JAXB maps
 * the protected field itself, not the getter and setter.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "przesylkaFullType")
public class PrzesylkaFullType {

    protected PrzesylkaShortType przesylkaShort;
    public PrzesylkaShortType getPrzesylkaShort() {
        return przesylkaShort;
    }

    public void setPrzesylkaShort(PrzesylkaShortType value) {
        this.przesylkaShort = value;
    }

}
