// Stands in for the workflow server's translation key of a process of a package (XpdlKey.forPackage(..).forProcess(..)).
package com.talrarex.parser.wrapper;

public class Process extends XpdlKey {

	Process(String key) {
		super(key);
	}
}
