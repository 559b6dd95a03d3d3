/*
 * Holds one command entry of a .side project, copied field by field from an RpaCommand. Each entry
 * gets its own random id and a targets list that stays empty.
 */
package com.valdador.plugin.datasource.rpa.side;

import com.valdador.plugin.datasource.rpa.collection.RpaCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Command {

    private final String id;
    private final String comment;
    private final String command;
    private final String target;
    private final List<String> targets;
    private final String value;


    public Command(RpaCommand command) {
        // A fresh UUID is made per instance, so two Commands built from the same RpaCommand get
        // different ids.
        this.id = UUID.randomUUID().toString();
        // Nothing here fills this list, and getTargets returns the list itself, which can be
        // changed.
        this.targets = new ArrayList<>();
        this.comment = command.getComment();
        this.command = command.getCommand();
        this.target = command.getTarget();
        this.value = command.getValue();
    }

    public String getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public String getCommand() {
        return command;
    }

    public String getTarget() {
        return target;
    }

    public List<String> getTargets() {
        return targets;
    }

    public String getValue() {
        return value;
    }
}
