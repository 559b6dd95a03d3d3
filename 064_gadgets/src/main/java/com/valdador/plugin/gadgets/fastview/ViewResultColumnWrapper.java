/*
 * Presents one cell of a view result as a single object by delegating to a column value and its
 * column definition. Getters read through, and setters write through, to those two wrapped
 * objects, so changes reach the originals. Row wrappers create instances through the builder.
 */
package com.valdador.plugin.gadgets.fastview;

import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.workflow.view.ViewResultColumn;
import com.valdador.pwfl.workflow.view.ViewResultColumnValue;

public class ViewResultColumnWrapper {
    private ViewResultColumnValue columnValue;
    private ViewResultColumn columnDefinition;

    /**
     * Package-private, so outside code goes through builder(). If either argument is null, the
     * matching getters and setters throw NullPointerException.
     */
    ViewResultColumnWrapper(final ViewResultColumnValue columnValue, final ViewResultColumn columnDefinition) {
        this.columnValue = columnValue;
        this.columnDefinition = columnDefinition;
    }

    public static ViewResultColumnWrapperBuilder builder() {
        return new ViewResultColumnWrapperBuilder();
    }

    public String getColumnId() {
        return this.columnValue.getColumnId();
    }

    public Object getValue() {
        return this.columnValue.getValue();
    }

    public String getFormattedValue() {
        return this.columnValue.getFormattedValue();
    }

    public void setColumnId(final String columnId) {
        this.columnValue.setColumnId(columnId);
    }

    public void setValue(final Object value) {
        this.columnValue.setValue(value);
    }

    public void setFormattedValue(final String formattedValue) {
        this.columnValue.setFormattedValue(formattedValue);
    }

    /**
     * These accessors delegate to the column definition rather than to the cell's value.
     */
    public String getId() {
        return this.columnDefinition.getId();
    }

    public String getName() {
        return this.columnDefinition.getName();
    }

    public Type<?> getType() {
        return this.columnDefinition.getType();
    }

    public void setId(final String id) {
        this.columnDefinition.setId(id);
    }

    public void setName(final String name) {
        this.columnDefinition.setName(name);
    }

    public void setType(final Type<?> type) {
        this.columnDefinition.setType(type);
    }

    /**
     * Fields left unset stay null and are passed to the constructor as null. build can be called
     * more than once, each time creating a new wrapper over the same objects.
     */
    public static class ViewResultColumnWrapperBuilder {
        private ViewResultColumnValue columnValue;
        private ViewResultColumn columnDefinition;

        ViewResultColumnWrapperBuilder() {
        }

        public ViewResultColumnWrapperBuilder columnValue(final ViewResultColumnValue columnValue) {
            this.columnValue = columnValue;
            return this;
        }

        public ViewResultColumnWrapperBuilder columnDefinition(final ViewResultColumn columnDefinition) {
            this.columnDefinition = columnDefinition;
            return this;
        }

        public ViewResultColumnWrapper build() {
            return new ViewResultColumnWrapper(this.columnValue, this.columnDefinition);
        }

        @Override
        public String toString() {
            return "ViewResultColumnWrapper.ViewResultColumnWrapperBuilder(columnValue=" + this.columnValue + ", columnDefinition=" + this.columnDefinition + ")";
        }
    }
}
