// Stands in for the workflow server's filter on document index values (also usable as an SQL filter on the index columns).
package com.valdador.pwfl.archive.search;

import com.valdador.pwfl.search.sql.SQLFilter;

import java.util.Map;

public interface IndexFilter extends SQLFilter {

	/** True when the document's index values (by index id) pass the filter. */
	boolean matches(Map<Long, Object> indexValues);
}
