/*
 * Wraps a caller-given test id and the given RpaCommands, each rebuilt as a new Command with its
 * own random id, under the fixed name Default Test.
 */
package com.valdador.plugin.datasource.rpa.side;

import com.valdador.plugin.datasource.rpa.collection.RpaCommand;

import java.util.ArrayList;
import java.util.List;

public class Test {

    private final String id;
    private final String name;
    private final List<Command> commands;

    public Test(String testId, List<RpaCommand> commands) {
        this.name = "Default Test";
        this.commands = new ArrayList<>();

        this.id = testId;
        // Commands keep their input order, and a null commands list throws here.
        commands.forEach(command -> this.commands.add(new Command(command)));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Command> getCommands() {
        return commands;
    }
}
