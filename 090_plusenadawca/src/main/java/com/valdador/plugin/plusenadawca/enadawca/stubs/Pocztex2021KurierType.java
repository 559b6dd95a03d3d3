/*
 * Holds the courier-specific fields of a parcel record, which JAXB maps to and from the
 * pocztex2021KurierType XML type on top of everything inherited from Pocztex2021Type. With field
 * access, JAXB reads and writes the protected fields directly, so the accessors serve only Java
 * callers. Element order follows propOrder, and because the XML type extends its base, the
 * inherited elements come before these.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pocztex2021KurierType", propOrder = {
    "subPrzesylka",
    "punktOdbioru",
    "punktNadania",
    "kopertaPocztex",
    "godzinaDoreczenia",
    "doreczenieWeWskazanymDniu",
    "shipmentChannel",
    "labelExpirationDate"
})
public class Pocztex2021KurierType
    extends Pocztex2021Type
{

    // Child items of this parcel. There is no setter for this list, so callers fill it through the
    // list that getSubPrzesylka returns.
    protected List<SubPocztex2021KurierType> subPrzesylka;
    protected PunktOdbioruType punktOdbioru;
    protected PunktNadaniaType punktNadania;
    // A wrapper type lets the option stay null when unset, and JAXB leaves a null field's element
    // out of the XML.
    protected Boolean kopertaPocztex;
    // The enum is written as its string value under the xs:string schema type, and shipmentChannel
    // below is written the same way.
    @XmlSchemaType(name = "string")
    protected GodzinaDoreczeniaPocztex2021Enum godzinaDoreczenia;
    // Typed as xs:date in the schema, as is labelExpirationDate below.
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar doreczenieWeWskazanymDniu;
    @XmlSchemaType(name = "string")
    protected ShipmentChannelPocztex2021Enum shipmentChannel;
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar labelExpirationDate;

    // Creates an empty ArrayList on the first call, then returns that same live list. It never
    // returns null, and items the caller adds go straight into this object.
    public List<SubPocztex2021KurierType> getSubPrzesylka() {
        if (subPrzesylka == null) {
            subPrzesylka = new ArrayList<>();
        }
        return this.subPrzesylka;
    }

    public PunktOdbioruType getPunktOdbioru() {
        return punktOdbioru;
    }

    public void setPunktOdbioru(PunktOdbioruType value) {
        this.punktOdbioru = value;
    }

    public PunktNadaniaType getPunktNadania() {
        return punktNadania;
    }

    public void setPunktNadania(PunktNadaniaType value) {
        this.punktNadania = value;
    }

    // Returns the wrapper unchanged, so a caller that unboxes it must handle null when the flag
    // was never set.
    public Boolean isKopertaPocztex() {
        return kopertaPocztex;
    }

    public void setKopertaPocztex(Boolean value) {
        this.kopertaPocztex = value;
    }

    public GodzinaDoreczeniaPocztex2021Enum getGodzinaDoreczenia() {
        return godzinaDoreczenia;
    }

    public void setGodzinaDoreczenia(GodzinaDoreczeniaPocztex2021Enum value) {
        this.godzinaDoreczenia = value;
    }

    public XMLGregorianCalendar getDoreczenieWeWskazanymDniu() {
        return doreczenieWeWskazanymDniu;
    }

    public void setDoreczenieWeWskazanymDniu(XMLGregorianCalendar value) {
        this.doreczenieWeWskazanymDniu = value;
    }

    public ShipmentChannelPocztex2021Enum getShipmentChannel() {
        return shipmentChannel;
    }

    public void setShipmentChannel(ShipmentChannelPocztex2021Enum value) {
        this.shipmentChannel = value;
    }

    public XMLGregorianCalendar getLabelExpirationDate() {
        return labelExpirationDate;
    }

    public void setLabelExpirationDate(XMLGregorianCalendar value) {
        this.labelExpirationDate = value;
    }

}
