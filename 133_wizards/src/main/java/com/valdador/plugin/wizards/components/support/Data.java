package com.valdador.plugin.wizards.components.support;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * One row of a grid: its values in order.
 */
@Getter
@Setter
public class Data {

    private List<DataItem> dataItems;
}
