/*
 * Maps the invoice header element to Java. JAXB accesses the four fields directly and writes them
 * in the order form code, form variant, creation time, system info. The nested KodFormularza class
 * turns one element into a value plus two attributes, so callers read the form code through
 * getKodFormularza().getValue() and get the system code and schema version from that same object.
 */
package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The header of an invoice: form, variant, the time it was made and the system that made it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TNaglowek", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", propOrder = {"kodFormularza", "wariantFormularza", "dataWytworzeniaFa", "systemInfo"})
public class TNaglowek {
    @XmlElement(name = "KodFormularza", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected TNaglowek.KodFormularza kodFormularza;
    // The Byte wrapper limits the variant to -128..127 and lets null omit the element; a plain
    // byte could not express absence.
    @XmlElement(name = "WariantFormularza", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected Byte wariantFormularza;
    // XMLGregorianCalendar keeps the fields of the XML date-time as given, including any timezone
    // offset, without converting them to the JVM's zone.
    @XmlElement(name = "DataWytworzeniaFa", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected XMLGregorianCalendar dataWytworzeniaFa;
    @XmlElement(name = "SystemInfo", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected String systemInfo;

    public TNaglowek.KodFormularza getKodFormularza() {
        return kodFormularza;
    }

    public void setKodFormularza(TNaglowek.KodFormularza value) {
        this.kodFormularza = value;
    }

    public Byte getWariantFormularza() {
        return wariantFormularza;
    }

    public void setWariantFormularza(Byte value) {
        this.wariantFormularza = value;
    }

    public XMLGregorianCalendar getDataWytworzeniaFa() {
        return dataWytworzeniaFa;
    }

    public void setDataWytworzeniaFa(XMLGregorianCalendar value) {
        this.dataWytworzeniaFa = value;
    }

    public String getSystemInfo() {
        return systemInfo;
    }

    public void setSystemInfo(String value) {
        this.systemInfo = value;
    }

    /**
     * The form code with its system code and schema version.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {})
    public static class KodFormularza {
        // @XmlValue makes the form code the element's text content. The class therefore cannot
        // have child elements, and its other two fields have to be attributes.
        @XmlValue
        protected TKodFormularza value;
        // Both attributes are unchecked strings. If either one is null, it is simply not written
        // on the KodFormularza element.
        @XmlAttribute(name = "kodSystemowy")
        protected String kodSystemowy;
        @XmlAttribute(name = "wersjaSchemy")
        protected String wersjaSchemy;

        public TKodFormularza getValue() {
            return value;
        }

        public void setValue(TKodFormularza value) {
            this.value = value;
        }

        public String getKodSystemowy() {
            return kodSystemowy;
        }

        public void setKodSystemowy(String value) {
            this.kodSystemowy = value;
        }

        public String getWersjaSchemy() {
            return wersjaSchemy;
        }

        public void setWersjaSchemy(String value) {
            this.wersjaSchemy = value;
        }
    }
}
