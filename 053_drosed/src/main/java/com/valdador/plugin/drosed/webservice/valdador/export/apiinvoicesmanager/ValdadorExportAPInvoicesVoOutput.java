package com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response body. It inherits the message list and status from E1XeltoMessages, and its invoices
 * follow those inherited elements in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportAPInvoices_voOutput", propOrder = {
    "invoices"
})
public class ValdadorExportAPInvoicesVoOutput
    extends E1XeltoMessages
{

    @XmlElement(nillable = true)
    protected List<ValdadorExportAPInvoicesInvoiceVoOutput> invoices;

    /**
     * Gets the value of the invoices property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the invoices property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInvoices().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ValdadorExportAPInvoicesInvoiceVoOutput }
     * 
     * 
     */
    public List<ValdadorExportAPInvoicesInvoiceVoOutput> getInvoices() {
        // Created lazily like e1Messages: an empty response gives an empty list, and nillable
        // entries may be null.
        if (invoices == null) {
            invoices = new ArrayList<ValdadorExportAPInvoicesInvoiceVoOutput>();
        }
        return this.invoices;
    }

}
