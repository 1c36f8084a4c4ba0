// Stand-in for the MoPub SDK (XmlUtils: small DOM helpers). It never fills an ad by itself.
package com.mopub.mobileads.util;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtils {
    /** The first child element of node named nodeName, or null. */
    public static Node getFirstMatchingChildNode(Node node, String nodeName) {
        if (node == null || nodeName == null) return null;
        NodeList children = node.getChildNodes();
        for (int k = 0; k < children.getLength(); k++) {
            Node child = children.item(k);
            if (child.getNodeType() == Node.ELEMENT_NODE && nodeName.equals(child.getNodeName())) return child;
        }
        return null;
    }

    /** The trimmed text content of node, or null for a null node. */
    public static String getNodeValue(Node node) {
        if (node == null) return null;
        String text = node.getTextContent();
        return text == null ? null : text.trim();
    }
}
