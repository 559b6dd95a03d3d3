package com.valdador.plugin.drosed.webservice.valdador.export.companiesmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for valdadorExportCompanies_voOutput complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="valdadorExportCompanies_voOutput">
 *   &lt;complexContent>
 *     &lt;extension base="{http://oracle.e1.bssv.J55DR003/}e1XeltoMessages">
 *       &lt;sequence>
 *         &lt;element name="companies" type="{http://oracle.e1.bssv.J55DR003/}valdadorExportCompaniesElement_voOutput" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportCompanies_voOutput", propOrder = {
    "companies"
})
public class ValdadorExportCompaniesVoOutput
    extends E1XeltoMessages
{

    // In the XML these entries follow the inherited e1Messages and responseStatus, because a
    // subtype's sequence comes after its base. Because of nillable, null entries are written as
    // xsi:nil.
    @XmlElement(nillable = true)
    protected List<ValdadorExportCompaniesElementVoOutput> companies;

    /**
     * Gets the value of the companies property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the companies property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCompanies().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ValdadorExportCompaniesElementVoOutput }
     * 
     * 
     */
    public List<ValdadorExportCompaniesElementVoOutput> getCompanies() {
        // The list is created on first use, so callers get an empty list rather than null when the
        // response held no companies.
        if (companies == null) {
            companies = new ArrayList<ValdadorExportCompaniesElementVoOutput>();
        }
        return this.companies;
    }

}
