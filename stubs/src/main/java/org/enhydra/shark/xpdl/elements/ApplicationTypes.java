// Stands in for Shark's XPDL object model (org.enhydra.shark.xpdl.elements): what an application declares (its formal parameters).
package org.enhydra.shark.xpdl.elements;

import org.enhydra.shark.xpdl.XMLComplexChoice;
import org.enhydra.shark.xpdl.XMLElement;
import org.w3c.dom.Element;

public class ApplicationTypes extends XMLComplexChoice {

	private FormalParameters formalParameters;

	/** @param application the Application element */
	public ApplicationTypes(XMLElement parent, Element application) {
		super(parent, application);
	}

	public synchronized FormalParameters getFormalParameters() {
		if (formalParameters == null) {
			formalParameters = new FormalParameters(this, child("FormalParameters"));
		}
		return formalParameters;
	}

	@Override
	protected XMLElement choose() {
		return getFormalParameters();
	}
}
