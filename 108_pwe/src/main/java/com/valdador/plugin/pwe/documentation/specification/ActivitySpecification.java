/*
 * Gathers the documentation of one activity: free-text descriptions, a form image value, and
 * string-keyed maps of button, dynamic-table button, form variable and transition descriptions,
 * plus ordered lists of generated documents and viewed document classes. Every collection starts
 * empty, so a fresh instance returns no null from its getters until a setter is given null.
 * Callers fill it by adding to the collections the getters return, because those are the live
 * fields rather than copies.
 */
package com.valdador.plugin.pwe.documentation.specification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySpecification {

	/**
	 * Buttons associated with activity, mapped by button ID.
	 */
	private Map<String, ButtonSpecification> buttonSpecifications =
			new HashMap<String, ButtonSpecification> ();

    /**
     * All DtButtons supplied to activity, mapped by button ID.
     */
    private Map<String, DtButtonSpecification> dtButtonSpecifications =
            new HashMap<String, DtButtonSpecification> ();

    /**
     * Email notifications description.
     */
    private String emailNotificationsDescription;

    /**
     * Form image.
     */
    private String formImage;

    /**
     * All form variables supplied to activity, mapped by component ID.
     */
    private Map<String, FormVariableSpecification> formVariableSpecifications =
    		new HashMap<String, FormVariableSpecification> ();

    /**
     * General activity description.
     */
    private String generalActivityDescription;

    /**
     * Documents which activity generates.
     */
    private List<GeneratedDocumentSpecification> generatedDocuments =
    		new ArrayList<GeneratedDocumentSpecification> (); 

    
    /**
     * All transitions supplied by activity, mapped by component ID.
     */
    private Map<String, TransitionSpecification> transitionSpecifications =
    		new HashMap<String, TransitionSpecification> ();

    /**
     * Document classes displayed as list of documents in view document assistant.
     */
    private List<ViewDocumentClassSpecification> viewDocumentClasses =
    		new ArrayList<ViewDocumentClassSpecification> ();

    /**
     * Returns the stored map itself, so puts through it change this activity; a second put under
     * the same button id replaces the earlier description, and HashMap gives no iteration order.
     */
    public Map<String, ButtonSpecification> getButtonSpecifications() {
        return buttonSpecifications;
    }

    /**
     * Stores the given map by reference without copying, so later changes made by the caller show
     * up here; passing null makes the getter return null.
     */
    public void setButtonSpecifications(Map<String, ButtonSpecification> buttonSpecifications) {
        this.buttonSpecifications = buttonSpecifications;
    }

    /**
     * Follows the same sharing rules as the button map, but is a separate map, so an ordinary
     * button and a dynamic-table button with equal ids do not overwrite each other.
     */
    public Map<String, DtButtonSpecification> getDtButtonSpecifications() {
        return dtButtonSpecifications;
    }

    public void setDtButtonSpecifications(Map<String, DtButtonSpecification> dtButtonSpecifications) {
        this.dtButtonSpecifications = dtButtonSpecifications;
    }

    public String getEmailNotificationsDescription() {
        return emailNotificationsDescription;
    }

    public void setEmailNotificationsDescription(String emailNotificationsDescription) {
        this.emailNotificationsDescription = emailNotificationsDescription;
    }

    public String getFormImage() {
        return formImage;
    }

    public void setFormImage(String formImage) {
        this.formImage = formImage;
    }

    /**
     * Keyed by component id; each value carries its own map of auto-update descriptions keyed by
     * script id, which can be reached and changed through this live map.
     */
    public Map<String, FormVariableSpecification> getFormVariableSpecifications() {
        return formVariableSpecifications;
    }

    public void setFormVariableSpecifications(
            Map<String, FormVariableSpecification> formVariableSpecifications) {
        this.formVariableSpecifications = formVariableSpecifications;
    }

    public String getGeneralActivityDescription() {
        return generalActivityDescription;
    }

    public void setGeneralActivityDescription(String generalActivityDescription) {
        this.generalActivityDescription = generalActivityDescription;
    }

    /**
     * A list rather than a map, so insertion order is kept and the same document may appear more
     * than once.
     */
    public List<GeneratedDocumentSpecification> getGeneratedDocuments() {
        return generatedDocuments;
    }

    public void setGeneratedDocuments(List<GeneratedDocumentSpecification> generatedDocuments) {
        this.generatedDocuments = generatedDocuments;
    }

    /**
     * Keyed by component id; HashMap defines no iteration order, so any output built by walking
     * this map has no fixed order.
     */
    public Map<String, TransitionSpecification> getTransitionSpecifications() {
        return transitionSpecifications;
    }

    public void setTransitionSpecifications(
            Map<String, TransitionSpecification> transitionSpecifications) {
        this.transitionSpecifications = transitionSpecifications;
    }

    public List<ViewDocumentClassSpecification> getViewDocumentClasses() {
        return viewDocumentClasses;
    }

    public void setViewDocumentClasses(List<ViewDocumentClassSpecification> viewDocumentClasses) {
        this.viewDocumentClasses = viewDocumentClasses;
    }

}
