/*
 * Supplies the SQL text a custom table needs: dropping and creating it, reading it, and batched
 * updates and inserts.
 */
package com.valdador.plugin.system.diagnostic.sql;

public interface CustomTableQuery {
    String drop();

    String create();

    String select();

    String selectWhereBetween();

    String selectGroupBy();

    String max();

    String[] updates();

    String[] inserts();
}
