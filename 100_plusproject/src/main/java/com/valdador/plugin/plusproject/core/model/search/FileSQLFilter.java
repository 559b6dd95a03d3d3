/*
 * SQL filter whose condition fragment is the text of a classpath script, read as UTF-8 each time a
 * fragment is built, and whose named parameters are bound to the Hibernate query from a configured
 * list. Both setters must be called before use. It reports itself as a non-group filter with
 * placeholder property and value.
 */
package com.valdador.plugin.plusproject.core.model.search;

import com.valdador.plugin.plusproject.core.search.sql.SQLFilter;

import java.io.IOException;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.hibernate.SQLQuery;

public class FileSQLFilter implements SQLFilter {

    private String scriptPath;
    private List<Parameter> parameters;

    @Override
    public void setQueryParameter(SQLQuery query) {
        for (Parameter parameter : parameters) {
            query.setParameter(parameter.getProperty(), parameter.getValue());
        }
    }

    @Override
    public String buildConditionFragment(int id) {
        // The id argument is not used, so every id gets the same script text.
        return readScript();
    }

    private String readScript() {
        try {
            return IOUtils.toString(getClass().getClassLoader().getResourceAsStream(scriptPath), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void setScriptPath(String scriptPath) {
        this.scriptPath = scriptPath;
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    @Override
    public String getProperty() {
        return "none";
    }

    @Override
    public Object getValue() {
        return "none";
    }
}
