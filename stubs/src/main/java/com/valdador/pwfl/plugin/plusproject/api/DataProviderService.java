// Stands in for the workflow server's registry of data providers for project-management indexes.
package com.valdador.pwfl.plugin.plusproject.api;

import java.util.Collection;

public interface DataProviderService {

	Collection<DataProvider<?>> getCustomDataProviders();
}
