/*
 * JAXB root element deleteChecklistTemplate whose body is a required repeating checklistTemplate
 * element, one per entry in the list.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "checklistTemplate"
})
@XmlRootElement(name = "deleteChecklistTemplate")
public class DeleteChecklistTemplate {

    @XmlElement(required = true)
    protected List<ChecklistTemplateType> checklistTemplate;

    // Returns the stored list, creating it on the first call. Callers add templates to it because
    // no setter exists, and an empty list yields no checklistTemplate elements.
    public List<ChecklistTemplateType> getChecklistTemplate() {
        if (checklistTemplate == null) {
            checklistTemplate = new ArrayList<>();
        }
        return this.checklistTemplate;
    }

}
