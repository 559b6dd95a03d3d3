// Stand-in for the workflow server's upgrader: the database connection of the change being run.
package com.valdador.upgrader.change;

import java.sql.Connection;

public final class ChangeContext {

    private static final ThreadLocal<Connection> CONNECTION = new ThreadLocal<>();

    private ChangeContext() {
    }

    public static Connection connection() {
        Connection connection = CONNECTION.get();
        if (connection == null) {
            throw new IllegalStateException("No change is being run on this thread");
        }
        return connection;
    }

    public static void set(Connection connection) {
        if (connection == null) {
            CONNECTION.remove();
        } else {
            CONNECTION.set(connection);
        }
    }
}
