// Stand-in for the workflow server's component API: the context a data chooser is asked in (parts read nothing from it).
package com.valdador.pwfl.workflow.form.datachooser;

public class DataChooserContext {
}
