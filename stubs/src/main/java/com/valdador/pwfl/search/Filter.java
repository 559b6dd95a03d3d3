// Stands in for the workflow server's search Filter.
package com.valdador.pwfl.search;

public interface Filter {
}
