// Stands in for the workflow server's document link service.
package com.valdador.pwfl.archive;

import java.util.List;

public interface LinkService {

	Link get(Long id);

	List<Link> getAll(String... joins);

	/** The links the user may use. */
	List<Link> getLinks(String userName);
}
