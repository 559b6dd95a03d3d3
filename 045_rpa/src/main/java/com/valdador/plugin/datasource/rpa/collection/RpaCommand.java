/*
 * Immutable holder for one automation step, with its id, command name, comment, target and value;
 * Lombok generates the getters, and RpaUtil.buildCommands builds these from the configured arrays.
 */
package com.valdador.plugin.datasource.rpa.collection;

import lombok.Getter;

@Getter
public class RpaCommand {

    private final String id;
    private final String command;
    private final String comment;
    private final String target;
    private final String value;

    public RpaCommand(final String id,
                      final String command,
                      final String comment,
                      final String target,
                      final String value) {
        this.id = id;
        this.command = command;
        this.comment = comment;
        this.target = target;
        this.value = value;
    }

    @Override
    public String toString() {
        // The text form leaves out the id and the comment, so log lines show only command, target
        // and value.
        return command + " | " + target + " | " + value;
    }
}
