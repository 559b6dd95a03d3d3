// Stand-in for the workflow server's component API: the rows (and total count) a data chooser answers with.
package com.valdador.pwfl.workflow.form.datachooser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataChooserResult {

    private List<Map<String, ?>> data = new ArrayList<>();
    private long total;

    /** The rows: column values by column id. */
    public List<Map<String, ?>> getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public void setData(List<? extends Map<String, ?>> data) {
        this.data = (List<Map<String, ?>>) data;
    }

    public int getTotal() {
        return Math.toIntExact(total);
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
