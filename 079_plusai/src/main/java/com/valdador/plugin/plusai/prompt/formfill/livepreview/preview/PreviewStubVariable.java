/*
 * Holds a variable's id, name, type, value and flags in plain fields that are filled through
 * setters and read back through the Variable accessors; no method checks or converts what it
 * stores. Two pairs of getters share a field: getValueAsBasicType and getBasicTypeValue both
 * return basicTypeValue, and hasPhantomValue and isPhantom both return the phantom flag, which
 * valueSynchronized clears.
 */
package com.valdador.plugin.plusai.prompt.formfill.livepreview.preview;

import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.workflow.variable.Variable;

/**
 * Mutable stub variable used when building a form-fill payload outside a running process.
 * <p>
 * {@link #getPmidxType()} and {@link #getValueAsPmidxType()} always return null.
 * </p>
 */
public class PreviewStubVariable implements Variable {

    private String id;
    private String name;
    private String description;
    private Type<?> type;
    private Type<?> basicType;
    private Object value;
    private Object basicTypeValue;
    /**
     * Starts as false; setPhantom sets it and valueSynchronized resets it to false.
     */
    private boolean phantom;
    private boolean array;

    @Override
    public <T> T getValue() {
        // The cast to the caller's T is unchecked, so a mismatch shows up as a ClassCastException
        // where the caller uses the result, not here.
        return (T) value;
    }

    public Object getValueAsBasicType() {
        return basicTypeValue;
    }

    public boolean hasPhantomValue() {
        return phantom;
    }

    /**
     * Only clears the phantom flag; value and basicTypeValue are left as they are.
     */
    public void valueSynchronized() {
        phantom = false;
    }

    public Object getValueAsPmidxType() {
        return null;
    }

    public Type<?> getPmidxType() {
        return null;
    }

    public Type<?> getBasicType() {
        return basicType;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public Type<?> getType() {
        return type;
    }

    public Object getBasicTypeValue() {
        return basicTypeValue;
    }

    public boolean isPhantom() {
        return phantom;
    }

    @Override
    public boolean isArray() {
        return array;
    }

    public void setBasicType(Type<?> basicType) {
        this.basicType = basicType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Type<?> type) {
        this.type = type;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    public void setBasicTypeValue(Object basicTypeValue) {
        this.basicTypeValue = basicTypeValue;
    }

    public void setPhantom(boolean phantom) {
        this.phantom = phantom;
    }

    public void setArray(boolean array) {
        this.array = array;
    }
}
