// Stands in for Shark's XPDL parser interface (org.enhydra.shark.xpdl.XMLInterface).
package org.enhydra.shark.xpdl;

import org.enhydra.shark.xpdl.elements.Package;

public interface XMLInterface {

	/** Parses XPDL given as text, or as a file path when isFile is true. */
	Package parseDocument(String toParse, boolean isFile);
}
