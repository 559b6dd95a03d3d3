// Stands in for the workflow server's criteria Junction: restrictions joined by one logical operator.
package com.valdador.pwfl.support.hibernate.criterion;

public abstract class Junction extends org.hibernate.criterion.Junction {

	private static final long serialVersionUID = 1L;

	protected Junction(Nature nature) {
		super(nature);
	}
}
