/*
 * Wraps one row's cells; Lombok's constructor rejects a null list.
 */
package com.valdador.plugin.pwe.util;

import java.util.List;

import lombok.Data;
import lombok.NonNull;

@Data
public class RowData {

    @NonNull
    private final List<CellData> cells;

}
