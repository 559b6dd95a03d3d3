package com.valdador.plugin.drosed.webservice.voucher.entry.manager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para voucherEntry_voOutput complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "voucherEntry_voOutput", propOrder = {
    "documentCompany",
    "documentNumber",
    "documentType",
    "uniqueKeyID"
})
public class VoucherEntryVoOutput
    extends E1XeltoMessages
{

    // propOrder fixes the order of these four elements. JAXB writes the content of the base type
    // E1XeltoMessages before them.
    protected String documentCompany;
    // documentCompany, documentNumber and documentType have the same names and types as in
    // VoucherEntryVoInput. Each is null if the response omits its element.
    protected Integer documentNumber;
    protected String documentType;
    // This is an Integer, so a missing uniqueKeyID is null rather than 0; check for null before
    // unboxing.
    protected Integer uniqueKeyID;

    /**
     * Obtiene el valor de la propiedad documentCompany.
     * 
     * @return
     *     posibles objetos son
     *     {@link String }
     *     
     */
    public String getDocumentCompany() {
        return documentCompany;
    }

    /**
     * Define el valor de la propiedad documentCompany.
     * 
     * @param value
     *     posibles objetos son
     *     {@link String }
     *     
     */
    public void setDocumentCompany(String value) {
        this.documentCompany = value;
    }

    /**
     * Obtiene el valor de la propiedad documentNumber.
     * 
     * @return
     *     posibles objetos son
     *     {@link Integer }
     *     
     */
    public Integer getDocumentNumber() {
        return documentNumber;
    }

    /**
     * Define el valor de la propiedad documentNumber.
     * 
     * @param value
     *     posibles objetos son
     *     {@link Integer }
     *     
     */
    public void setDocumentNumber(Integer value) {
        this.documentNumber = value;
    }

    /**
     * Obtiene el valor de la propiedad documentType.
     * 
     * @return
     *     posibles objetos son
     *     {@link String }
     *     
     */
    public String getDocumentType() {
        return documentType;
    }

    /**
     * Define el valor de la propiedad documentType.
     * 
     * @param value
     *     posibles objetos son
     *     {@link String }
     *     
     */
    public void setDocumentType(String value) {
        this.documentType = value;
    }

    /**
     * Obtiene el valor de la propiedad uniqueKeyID.
     * 
     * @return
     *     posibles objetos son
     *     {@link Integer }
     *     
     */
    public Integer getUniqueKeyID() {
        return uniqueKeyID;
    }

    /**
     * Define el valor de la propiedad uniqueKeyID.
     * 
     * @param value
     *     posibles objetos son
     *     {@link Integer }
     *     
     */
    public void setUniqueKeyID(Integer value) {
        this.uniqueKeyID = value;
    }

}
