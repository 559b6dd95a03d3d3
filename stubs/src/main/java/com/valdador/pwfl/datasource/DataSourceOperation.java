// Stand-in for the workflow server's component API: what a configured datasource does with its data.
package com.valdador.pwfl.datasource;

public enum DataSourceOperation {
    READ, INSERT, UPDATE, DELETE
}
