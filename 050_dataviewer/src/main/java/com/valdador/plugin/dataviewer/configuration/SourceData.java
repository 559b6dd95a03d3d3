package com.valdador.plugin.dataviewer.configuration;

import com.valdador.plugin.dataviewer.service.datasupplier.DataSupplierFactory;

import lombok.Data;

/**
 * Where data comes from: the kind of data supplier and its id.
 */
@Data
public class SourceData {

	private DataSupplierFactory.DataSupplierType type;
	private String id;
}
