package com.privavik.eclipse.struts.editor.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A node of the Struts model built over the WST DOM of a struts-config document: either an
 * element or one of the attributes the outline shows (name, path, type, key, forward, include).
 * <p>
 * Element type codes follow the order of the struts-config DTD, so a lower code always comes
 * earlier in its container. Attribute codes are 100 and above.
 */
public class StrutsModelElement {

	public static final int OTHER = 0;
	public static final int STRUTS_CONFIG = 1;
	public static final int DATA_SOURCES = 2;
	public static final int DATA_SOURCE = 3;
	public static final int FORM_BEANS = 4;
	public static final int FORM_BEAN = 5;
	public static final int GLOBAL_EXCEPTIONS = 6;
	public static final int EXCEPTION = 7;
	public static final int GLOBAL_FORWARDS = 8;
	public static final int FORWARD = 9;
	public static final int ACTION_MAPPINGS = 10;
	public static final int ACTION = 12;
	public static final int CONTROLLER = 13;
	public static final int MESSAGE_RESOURCES = 15;
	public static final int PLUG_IN = 17;

	public static final int NAME_ATTR = 101;
	public static final int PATH_ATTR = 103;
	public static final int TYPE_ATTR = 105;
	public static final int KEY_ATTR = 107;
	public static final int FORWARD_ATTR = 109;
	public static final int INCLUDE_ATTR = 111;

	/**
	 * ELEMENT_NAMES and ELEMENT_TYPES are parallel arrays: the name at index i has the code at
	 * index i. Both must change together and keep the same length.
	 */
	private static final String[] ELEMENT_NAMES = { "struts-config", "data-sources", "data-source", "form-beans", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"form-bean", "global-exceptions", "exception", "global-forwards", "forward", "action-mappings", "action", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"controller", "message-resources", "plug-in" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final int[] ELEMENT_TYPES = { STRUTS_CONFIG, DATA_SOURCES, DATA_SOURCE, FORM_BEANS, FORM_BEAN,
			GLOBAL_EXCEPTIONS, EXCEPTION, GLOBAL_FORWARDS, FORWARD, ACTION_MAPPINGS, ACTION, CONTROLLER,
			MESSAGE_RESOURCES, PLUG_IN };

	/**
	 * One shared empty array means leaves allocate nothing and getChildren never returns null.
	 */
	private static final StrutsModelElement[] NO_CHILDREN = new StrutsModelElement[0];

	private final IDOMNode xmlNode;
	private final int type;
	private final StrutsModelElement parent;
	private StrutsModelElement[] children = NO_CHILDREN;

	private StrutsModelElement nameAttr;
	private StrutsModelElement pathAttr;
	private StrutsModelElement typeAttr;
	private StrutsModelElement keyAttr;
	private StrutsModelElement forwardAttr;
	private StrutsModelElement includeAttr;

	/**
	 * Builds the element for the given DOM element and, recursively, its Struts children and the
	 * attributes the outline shows.
	 */
	StrutsModelElement(IDOMNode theElement, StrutsModelElement theParent) {
		// The type comes from the node name; a name not listed in ELEMENT_NAMES gets OTHER.
		this(theElement, elementType(theElement.getNodeName()), theParent);
		NamedNodeMap attrs = theElement.getAttributes();
		// Under the DOM contract, getAttributes is null for nodes that are not elements.
		if (attrs != null) {
			nameAttr = attribute(attrs, "name", NAME_ATTR); //$NON-NLS-1$
			pathAttr = attribute(attrs, "path", PATH_ATTR); //$NON-NLS-1$
			typeAttr = attribute(attrs, "type", TYPE_ATTR); //$NON-NLS-1$
			keyAttr = attribute(attrs, "key", KEY_ATTR); //$NON-NLS-1$
			forwardAttr = attribute(attrs, "forward", FORWARD_ATTR); //$NON-NLS-1$
			includeAttr = attribute(attrs, "include", INCLUDE_ATTR); //$NON-NLS-1$
		}
		List list = new ArrayList();
		// Children are built recursively here, so the whole subtree exists once the root is
		// constructed. Each child's parent is this element.
		for (Node child = theElement.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Only the Struts elements are modelled; descriptions, icons, set-property and the
			// like stay out of the tree.
			if (child instanceof Element && child instanceof IDOMNode && elementType(child.getNodeName()) != OTHER)
				list.add(new StrutsModelElement((IDOMNode) child, this));
		}
		// Leaves keep NO_CHILDREN.
		if (!list.isEmpty())
			children = (StrutsModelElement[]) list.toArray(new StrutsModelElement[list.size()]);
	}

	private StrutsModelElement(IDOMNode theNode, int theType, StrutsModelElement theParent) {
		this.xmlNode = theNode;
		this.type = theType;
		this.parent = theParent;
	}

	private StrutsModelElement attribute(NamedNodeMap attrs, String name, int attrType) {
		Node attr = attrs.getNamedItem(name);
		// An absent attribute gives null, so the attribute getters return null when the attribute
		// is missing. The wrapper's parent is the owning element.
		return (attr instanceof IDOMNode) ? new StrutsModelElement((IDOMNode) attr, attrType, this) : null;
	}

	/**
	 * Returns the type code of an element name, OTHER for a name that is no Struts element.
	 */
	static int elementType(String elementName) {
		// This is a linear, case-sensitive search, and the first match wins.
		for (int i = 0; i < ELEMENT_NAMES.length; i++) {
			if (ELEMENT_NAMES[i].equals(elementName))
				return ELEMENT_TYPES[i];
		}
		return OTHER;
	}

	public IDOMNode getXMLNode() {
		return xmlNode;
	}

	public int getType() {
		return type;
	}

	public boolean isType(int theType) {
		return type == theType;
	}

	public boolean isAttribute() {
		// This test goes by DOM node type, not by type code; attribute wrappers are the only ones
		// built over attribute nodes.
		return xmlNode.getNodeType() == Node.ATTRIBUTE_NODE;
	}

	public StrutsModelElement getParent() {
		return parent;
	}

	public StrutsModelElement[] getChildren() {
		return children;
	}

	public boolean hasChildren() {
		return children.length > 0;
	}

	/**
	 * The element or attribute name.
	 */
	public String getName() {
		return xmlNode.getNodeName();
	}

	/**
	 * The attribute value; an element has none and answers null.
	 */
	public String getValue() {
		// An element answers null here even though the DOM might give it a node value.
		return isAttribute() ? xmlNode.getNodeValue() : null;
	}

	/**
	 * The value, trimmed if asked, and null instead of an empty value if asked.
	 */
	public String getValue(boolean trim, boolean emptyAsNull) {
		String value = getValue();
		// With both flags set, "  " becomes null; with emptyAsNull alone it stays "  ".
		if (value != null && trim)
			value = value.trim();
		if (value != null && emptyAsNull && value.length() == 0)
			value = null;
		return value;
	}

	public StrutsModelElement getNameAttr() {
		return nameAttr;
	}

	public StrutsModelElement getPathAttr() {
		return pathAttr;
	}

	public StrutsModelElement getTypeAttr() {
		return typeAttr;
	}

	public StrutsModelElement getKeyAttr() {
		return keyAttr;
	}

	public StrutsModelElement getForwardAttr() {
		return forwardAttr;
	}

	public StrutsModelElement getIncludeAttr() {
		return includeAttr;
	}

	/**
	 * Elements rebuilt over the same DOM node hash alike, as the outline's comparer needs.
	 */
	public int hashCode() {
		// An attribute wrapper hashes by its attribute node, so it differs from the element that
		// owns it.
		return System.identityHashCode(xmlNode);
	}

	public String toString() {
		// A path attribute "/login" shows as path=/login, and an action element as <action>.
		return isAttribute() ? getName() + "=" + getValue() : "<" + getName() + ">"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
