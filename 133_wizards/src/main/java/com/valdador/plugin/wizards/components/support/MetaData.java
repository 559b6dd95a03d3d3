package com.valdador.plugin.wizards.components.support;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Describes a grid store's answer: where its id, total, success flag and rows are, its fields and
 * columns, and the messages for the user in the order they were added.
 */
@Getter
@Setter
public class MetaData {

    private String idProperty;
    private String totalProperty;
    private String successProperty;
    private String root;
    private List<Field> fields;
    private List<Column> columns;
    private final List<Message> messages = new ArrayList<>();

    public void addMessage(String message, MessageType type) {
        messages.add(new Message(message, type));
    }

    @Getter
    public static class Message {

        private final String message;
        private final MessageType type;

        public Message(String message, MessageType type) {
            this.message = message;
            this.type = type;
        }
    }
}
