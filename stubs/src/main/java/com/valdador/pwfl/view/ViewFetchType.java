// Stands in for the workflow server's ViewFetchType: which saved views to fetch, the user's own or the public ones.
package com.valdador.pwfl.view;

public enum ViewFetchType {
	PRIVATE, PUBLIC
}
