// Stand-in for the workflow server's component API: a category a component is listed under.
package com.valdador.pwfl.component;

public interface Category {

    String getName();
}
