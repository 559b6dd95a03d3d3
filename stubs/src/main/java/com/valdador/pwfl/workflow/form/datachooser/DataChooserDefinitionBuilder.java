// Stand-in for the workflow server's component API: the definition builder of a data chooser (parameters and the result columns it maps).
package com.valdador.pwfl.workflow.form.datachooser;

import java.util.ArrayList;
import java.util.List;

import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.component.ComponentDefinitionBuilder;

public class DataChooserDefinitionBuilder extends ComponentDefinitionBuilder<DataChooserDefinitionBuilder> {

    private final List<Mapping> mappings = new ArrayList<>();

    public DataChooserDefinitionBuilder() {
        super(new ComponentDefinition());
        getDefinition().setAttribute("mappings", mappings);
    }

    /** Declares a result column the form can map to a variable. */
    public MappingBuilder mapping() {
        return new MappingBuilder();
    }

    /** Lets the form map result columns not declared with mapping(). */
    public DataChooserDefinitionBuilder enableCustomMappings() {
        getDefinition().setAttribute("customMappings", true);
        return this;
    }

    public static class Mapping {
        private final String id;
        private final String name;
        private final String description;

        Mapping(String id, String name, String description) {
            this.id = id;
            this.name = name;
            this.description = description;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public class MappingBuilder {
        private String id;
        private String name;
        private String description;
        private boolean self;

        public MappingBuilder id(String id) {
            this.id = id;
            return this;
        }

        public MappingBuilder name(String name) {
            this.name = name;
            return this;
        }

        public MappingBuilder description(String description) {
            this.description = description;
            return this;
        }

        /** This column is the value the chooser puts into the field it is opened from. */
        public MappingBuilder self() {
            this.self = true;
            return this;
        }

        public DataChooserDefinitionBuilder create() {
            if (id == null) {
                throw new IllegalStateException("Mapping of " + getDefinition().getId() + " needs an id");
            }
            if (self) {
                getDefinition().setAttribute("selfMapping", id);
            }
            mappings.add(new Mapping(id, name, description));
            return DataChooserDefinitionBuilder.this;
        }
    }
}
