// Stands in for the workflow server's registry of data providers for project-management indexes: the providers installed in the server (none in the stand-in).
package com.valdador.pwfl.plugin.plusproject.api;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataProviderServiceImpl implements DataProviderService {

	private final Collection<DataProvider<?>> providers = new CopyOnWriteArrayList<>();

	@Override
	public Collection<DataProvider<?>> getCustomDataProviders() {
		return Collections.unmodifiableCollection(providers);
	}
}
