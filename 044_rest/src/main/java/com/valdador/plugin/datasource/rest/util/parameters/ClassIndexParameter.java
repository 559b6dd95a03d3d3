/*
 * Holds one index name and value pair, as built from parallel arrays by
 * ParametersBuilder.buildIndexParametersList.
 */
package com.valdador.plugin.datasource.rest.util.parameters;

import java.beans.ConstructorProperties;

public class ClassIndexParameter {

    private String indexName;
    private String indexValue;

    public String getIndexName() {
        return indexName;
    }

    public String getIndexValue() {
        return indexValue;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public void setIndexValue(String indexValue) {
        this.indexValue = indexValue;
    }

    /**
     * Names the constructor arguments so libraries that read java.beans metadata can create the
     * object from the indexName and indexValue properties.
     */
    @ConstructorProperties({"indexName", "indexValue"})
    public ClassIndexParameter(final String indexName, final String indexValue) {
        this.indexName = indexName;
        this.indexValue = indexValue;
    }
}
