// Stands in for the server's mail recipients list.
package com.valdador.cuf.mail;

import java.util.ArrayList;
import java.util.List;

public class Addresses {

	private final List<String> to;
	private final List<String> copyAddresses;
	private final List<String> hiddenCopyAddresses;
	private boolean sendAsOne;

	public Addresses(List<String> to) {
		this(to, new ArrayList<String>(), new ArrayList<String>(), false);
	}

	/** Direct, copy and hidden copy recipients; sendAsOne sends one mail to all of them instead of one mail each. */
	public Addresses(List<String> to, List<String> copyAddresses, List<String> hiddenCopyAddresses, boolean sendAsOne) {
		this.to = new ArrayList<String>(to);
		this.copyAddresses = new ArrayList<String>(copyAddresses);
		this.hiddenCopyAddresses = new ArrayList<String>(hiddenCopyAddresses);
		this.sendAsOne = sendAsOne;
	}

	public List<String> getTo() {
		return to;
	}

	public List<String> getDirectAddresses() {
		return to;
	}

	public List<String> getCopyAddresses() {
		return copyAddresses;
	}

	public List<String> getHiddenCopyAddresses() {
		return hiddenCopyAddresses;
	}

	public boolean isSendAsOne() {
		return sendAsOne;
	}

	public void setSendAsOne(boolean sendAsOne) {
		this.sendAsOne = sendAsOne;
	}

	/** Every recipient: direct, copy and hidden copy. */
	public List<String> getAll() {
		List<String> all = new ArrayList<String>(to);
		all.addAll(copyAddresses);
		all.addAll(hiddenCopyAddresses);
		return all;
	}
}
