// Stands in for the workflow server's document link service: links live in the host store.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.util.HostStore;

import java.util.List;

public class LinkServiceImpl implements LinkService {

	@Override
	public Link get(Long id) {
		return HostStore.get().links().get(id);
	}

	@Override
	public List<Link> getAll(String... joins) {
		return HostStore.list(HostStore.get().links());
	}

	@Override
	public List<Link> getLinks(String userName) {
		return getAll();
	}
}
