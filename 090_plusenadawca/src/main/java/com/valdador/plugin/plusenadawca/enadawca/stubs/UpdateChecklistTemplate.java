package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://sposobwp.poczta-polska.pl/}checklistTemplate" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"checklistTemplate"})
@XmlRootElement(name = "updateChecklistTemplate")
public class UpdateChecklistTemplate {

  // The schema allows any number of templates with the default minimum of one, so a request should
  // carry at least one. Nothing here enforces that, and an empty list marshals to no
  // checklistTemplate elements at all.
  @XmlElement(required = true)
  protected List<ChecklistTemplateType> checklistTemplate;

  /**
   * Gets the value of the checklistTemplate property.
   *
   * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
   * modification you make to the returned list will be present inside the JAXB object. This is why
   * there is not a <CODE>set</CODE> method for the checklistTemplate property.
   *
   * <p>For example, to add a new item, do as follows:
   *
   * <pre>
   *    getChecklistTemplate().add(newItem);
   * </pre>
   *
   *
   * <p>Objects of the following type(s) are allowed in the list {@link ChecklistTemplateType }
   *
   *
   * @return the live list of the checklistTemplate property.
   */
  public List<ChecklistTemplateType> getChecklistTemplate() {
    // The field stays null until this first read, or until unmarshalling fills it through field
    // access. Callers therefore always get a list, never null.
    if (checklistTemplate == null) {
      checklistTemplate = new ArrayList<ChecklistTemplateType>();
    }
    // The returned list is the field itself, so adding to it changes what gets marshalled.
    return this.checklistTemplate;
  }
}
