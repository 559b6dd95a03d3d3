package com.valdador.plugin.pwe.util;

import lombok.Data;

/**
 * The text of one spreadsheet cell.
 */
@Data
public class CellData {

    private final String value;

}
