package com.valdador.plugin.pwe.util;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A spreadsheet read or to be written: its header row and the rows under it.
 */
@Data
public class FileData {

    private final RowData header;
    private final List<RowData> rows;

    /**
     * No header cells and no rows.
     */
    public static FileData empty() {
        return new FileData(new RowData(new ArrayList<>()), new ArrayList<>());
    }
}
