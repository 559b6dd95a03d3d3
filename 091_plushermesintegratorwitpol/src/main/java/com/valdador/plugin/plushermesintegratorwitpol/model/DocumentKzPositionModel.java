/*
 * Maps one position row of a document to a poz_fz XML element, with every value held as a String.
 * JAXB writes the ten child elements in propOrder sequence after whatever the CommandModel
 * superclass maps, and Lombok supplies the accessors callers use to fill the row before it is
 * marshalled.
 */
package com.valdador.plugin.plushermesintegratorwitpol.model;

import lombok.Getter;
import lombok.Setter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@Getter
@Setter
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "poz_fz")
@XmlType(propOrder = {"article", "itemPrice", "articleQuantity", "vatNotDeductible", "fuel", "measurementUnit",
        "recalculate", "correctedDocumentRegistrationNumber", "articlePosition", "discount"})
public class DocumentKzPositionModel extends CommandModel{

    @XmlElement(name = "art")
    private String article;

    @XmlElement(name = "cena")
    private String itemPrice;

    @XmlElement(name = "ilosc")
    private String articleQuantity;

    @XmlElement(name = "nodl_vat")
    private String vatNotDeductible;

    @XmlElement(name = "paliwo")
    private String fuel;

    @XmlElement(name = "jm")
    private String measurementUnit;

    @XmlElement(name = "przelicz")
    private String recalculate;

    @XmlElement(name = "dok_koryg")
    private String correctedDocumentRegistrationNumber;

    @XmlElement(name = "poz_art")
    private String articlePosition;

    @XmlElement(name = "poz_rab")
    private String discount;
}
