/*
 * JAXB type deliveryPathType whose six values are all XML attributes rather than child elements,
 * each a plain string with a getter and setter. Because every field is an attribute, the type
 * declares no propOrder. A null field simply leaves that attribute out of the output.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deliveryPathType")
public class DeliveryPathType {

    /**
     * Each attribute name is given explicitly and matches its field name. Renaming a field
     * therefore leaves the XML unchanged as long as the name value stays the same.
     */
    @XmlAttribute(name = "endNode")
    protected String endNode;
    @XmlAttribute(name = "targetingNode")
    protected String targetingNode;
    @XmlAttribute(name = "assistantNode")
    protected String assistantNode;
    @XmlAttribute(name = "reloadingPoint")
    protected String reloadingPoint;
    @XmlAttribute(name = "postOffice")
    protected String postOffice;
    /**
     * Like the other attributes, it is stored as text with no format check. Null omits the
     * attribute.
     */
    @XmlAttribute(name = "deliveryRegion")
    protected String deliveryRegion;


    public String getEndNode() {
        return endNode;
    }


    public void setEndNode(String value) {
        this.endNode = value;
    }


    public String getTargetingNode() {
        return targetingNode;
    }


    public void setTargetingNode(String value) {
        this.targetingNode = value;
    }


    public String getAssistantNode() {
        return assistantNode;
    }


    public void setAssistantNode(String value) {
        this.assistantNode = value;
    }


    public String getReloadingPoint() {
        return reloadingPoint;
    }


    public void setReloadingPoint(String value) {
        this.reloadingPoint = value;
    }


    public String getPostOffice() {
        return postOffice;
    }


    public void setPostOffice(String value) {
        this.postOffice = value;
    }


    public String getDeliveryRegion() {
        return deliveryRegion;
    }


    public void setDeliveryRegion(String value) {
        this.deliveryRegion = value;
    }

}
