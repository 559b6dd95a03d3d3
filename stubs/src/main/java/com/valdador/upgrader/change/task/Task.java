// Stand-in for the workflow server's upgrader: a change a plugin makes once, when it is first enabled.
package com.valdador.upgrader.change.task;

public interface Task {

    void run() throws Exception;

    void rollback() throws Exception;
}
