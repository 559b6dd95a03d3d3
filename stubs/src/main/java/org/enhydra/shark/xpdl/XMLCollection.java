// Stands in for Shark's XPDL model (org.enhydra.shark.xpdl.XMLCollection): a list element such as Activities or DataFields.
package org.enhydra.shark.xpdl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Builds its items once, on first use, from the DOM children named itemName; later DOM changes are
 * not seen.
 */
public abstract class XMLCollection<T extends XMLElement> extends XMLElement {

	private final String itemName;
	private List<T> elements;

	protected XMLCollection(XMLElement parent, Element node, String itemName) {
		super(parent, node);
		this.itemName = itemName;
	}

	protected abstract T createElement(Element item);

	protected synchronized List<T> elements() {
		if (elements == null) {
			List<T> built = new ArrayList<>();
			for (Element item : children(node, itemName)) {
				built.add(createElement(item));
			}
			elements = built;
		}
		return elements;
	}

	public int size() {
		return elements().size();
	}

	public T get(int index) {
		return elements().get(index);
	}

	@Override
	public boolean isEmpty() {
		return elements().isEmpty();
	}

	public List<T> toElements() {
		return new ArrayList<>(elements());
	}

	/** The element with the given Id, or null. */
	public T getCollectionElement(String id) {
		for (T element : elements()) {
			if (element instanceof XMLCollectionElement && ((XMLCollectionElement) element).getId().equals(id)) {
				return element;
			}
		}
		return null;
	}

	public boolean containsElement(String id) {
		return getCollectionElement(id) != null;
	}
}
