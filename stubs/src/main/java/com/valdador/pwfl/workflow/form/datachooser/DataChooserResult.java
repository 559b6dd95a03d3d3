// Stand-in for the workflow server's component API: the rows (and total count) a data chooser answers with.
package com.valdador.pwfl.workflow.form.datachooser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataChooserResult {

    private List<Map<String, Object>> data = new ArrayList<>();
    private long total;

    public List<Map<String, Object>> getData() {
        return data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /** Adds a row; its values are set on the returned row builder. */
    public Row row() {
        Map<String, Object> values = new LinkedHashMap<>();
        data.add(values);
        return new Row(values);
    }

    public static class Row {
        private final Map<String, Object> values;

        Row(Map<String, Object> values) {
            this.values = values;
        }

        public Row value(String column, Object value) {
            values.put(column, value);
            return this;
        }
    }

    @Override
    public String toString() {
        return "total " + total + " rows " + data;
    }
}
