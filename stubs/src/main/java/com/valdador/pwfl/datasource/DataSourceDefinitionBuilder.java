// Stand-in for the workflow server's component API: the definition builder of a datasource component.
package com.valdador.pwfl.datasource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.component.ComponentDefinitionBuilder;

public class DataSourceDefinitionBuilder extends ComponentDefinitionBuilder<DataSourceDefinitionBuilder> {

    private final List<DataSourceOperation> operations = new ArrayList<>();

    public DataSourceDefinitionBuilder() {
        super(new ComponentDefinition());
        getDefinition().setAttribute("operations", operations);
    }

    /** The operations a declaration of this datasource may be configured for. */
    public DataSourceDefinitionBuilder operations(DataSourceOperation... operations) {
        this.operations.addAll(Arrays.asList(operations));
        return this;
    }
}
