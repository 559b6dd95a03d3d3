// Stand-in for the workflow server's component API: an icon a component is shown with.
package com.valdador.pwfl.web.ui;

public interface Icon {

    String name();
}
