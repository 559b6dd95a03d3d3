// Stands in for the workflow server's criteria Disjunction: one of the restrictions must hold.
package com.valdador.pwfl.support.hibernate.criterion;

public class Disjunction extends Junction {

	private static final long serialVersionUID = 1L;

	public Disjunction() {
		super(Nature.OR);
	}
}
