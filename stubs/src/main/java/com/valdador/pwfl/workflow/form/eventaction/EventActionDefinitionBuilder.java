// Stand-in for the workflow server's component API: the definition builder of a form event action (with the events it raises).
package com.valdador.pwfl.workflow.form.eventaction;

import java.util.ArrayList;
import java.util.List;

import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.component.ComponentDefinitionBuilder;
import com.valdador.pwfl.core.type.Type;

public class EventActionDefinitionBuilder extends ComponentDefinitionBuilder<EventActionDefinitionBuilder> {

    private final List<Event> events = new ArrayList<>();

    public EventActionDefinitionBuilder() {
        super(new ComponentDefinition());
        getDefinition().setAttribute("events", events);
    }

    /** Declares an event the action raises in the form. */
    public EventBuilder event(String id) {
        Event event = new Event(id);
        events.add(event);
        return new EventBuilder(event);
    }

    /** An event raised by the action, with the properties it carries. */
    public static class Event {
        private final String id;
        private String description;
        private final List<EventProperty> properties = new ArrayList<>();

        Event(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }

        public List<EventProperty> getProperties() {
            return properties;
        }

        @Override
        public String toString() {
            return id + properties;
        }
    }

    public static class EventProperty {
        private final String id;
        private String name;
        private String description;
        private Type<?> type;

        EventProperty(String id) {
            this.id = id;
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

        public Type<?> getType() {
            return type;
        }

        @Override
        public String toString() {
            return id + " : " + type;
        }
    }

    public class EventBuilder {
        private final Event event;

        EventBuilder(Event event) {
            this.event = event;
        }

        public EventBuilder description(String description) {
            event.description = description;
            return this;
        }

        public EventPropertyBuilder property(String id) {
            EventProperty property = new EventProperty(id);
            event.properties.add(property);
            return new EventPropertyBuilder(property);
        }

        public EventBuilder event(String id) {
            return EventActionDefinitionBuilder.this.event(id);
        }
    }

    public class EventPropertyBuilder {
        private final EventProperty property;

        EventPropertyBuilder(EventProperty property) {
            this.property = property;
        }

        public EventPropertyBuilder name(String name) {
            property.name = name;
            return this;
        }

        public EventPropertyBuilder description(String description) {
            property.description = description;
            return this;
        }

        public EventPropertyBuilder type(Type<?> type) {
            property.type = type;
            return this;
        }

        public EventBuilder event(String id) {
            return EventActionDefinitionBuilder.this.event(id);
        }
    }
}
