/*
 * A SAX handler that rebuilds the nested node elements of an XML document as a Node tree. A stack
 * of open nodes gives each new node its parent. The icon, attribute, body and arrowlink elements
 * that follow change whichever node is on top of that stack. Arrow links are only recorded while
 * parsing, and are turned into movement lists at the end of the document, once every node exists.
 */
package org.dorbevia.parser.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParser extends DefaultHandler {
    /**
     * Stack of node elements not yet closed; the last entry is the current node, and attribute,
     * icon, body and arrowlink elements need one to be open.
     */
    List<Node> nodes = new ArrayList<>();
    Node rootNode;
    StringBuffer text;
    /**
     * Maps the internal ID to its node for every node; arrows are resolved through it.
     */
    Map<String, Node> allNodes;
    List<Arrow> arrows = new ArrayList<>();
    boolean textAct;
    public XMLParser() {
        allNodes = new HashMap<>();
        textAct = false;
    }
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (qName.equals("node")) {
            // Name and id both start as the TEXT attribute; dedup later renames duplicate ids,
            // while the ID attribute stays as the internal key.
            Node node = NodeFactory.create(attributes.getValue("STYLE_REF"));
            String text = attributes.getValue("TEXT");
            node.setName(text);
            node.setId(text);
            String id = attributes.getValue("ID");
            node.setInternalId(id);
            allNodes.put(id, node);
            if (nodes.size() > 0) {
                Node last = nodes.get(nodes.size()-1);
                last.getNodes().add(node);
                node.setParent(last);
            }
            nodes.add(node);
        } else if (qName.equals("attribute")) {
            Node last = nodes.get(nodes.size() - 1);
            if (attributes.getValue("NAME").equals("Автор")) {
                last.setId(attributes.getValue("VALUE"));
            }
        } else if (qName.equals("icon")) {
            String builtin = attributes.getValue("BUILTIN");
            Node last = nodes.get(nodes.size() - 1);
            // xmag marks the node invisible and folder makes it a container.
            if ("xmag".equals(builtin)) {
                last.setInvisible(true);
            } else if ("folder".equals(builtin)) {
                last.setContainer(true);
            }
        } else if (qName.equals("body")) {
            this.textAct = true;
            text = new StringBuffer();
        } else if (qName.equals("arrowlink")) {
            Arrow arrow = new Arrow();
            Node last = nodes.get(nodes.size() - 1);
            arrow.setSource(last.getInternalId());
            arrow.setDestination(attributes.getValue("DESTINATION"));
            String start = attributes.getValue("STARTARROW");
            String end = attributes.getValue("ENDARROW");
            // Both ends Default, or neither, link both ways; only the end Default keeps source to
            // destination; only the start Default swaps them. Both attributes must be present.
            if (end.equals("Default")) {
                if (start.equals(end)) {
                    arrow.setBothWays(true);
                }
            } else if (start.equals("Default")){
                String swapped = arrow.getDestination();
                arrow.setDestination(arrow.getSource());
                arrow.setSource(swapped);
            } else {
                arrow.setBothWays(true);
            }
            arrows.add(arrow);
        }
        super.startElement(uri, localName, qName, attributes);
    }
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (qName.equals("node")) {
            // Only the outermost node closes while it is alone on the stack, so it becomes the
            // root.
            if (nodes.size() == 1) {
                this.rootNode = nodes.get(0);
            }
            nodes.remove(nodes.size()-1);
        } else if (qName.equals("p")) {
            if (textAct) {
                // Each closing paragraph adds a CRLF, so paragraphs become lines.
                text.append("\r\n");
            }
        } else if (qName.equals("body")) {
            Node last = nodes.get(nodes.size()-1);
            last.setText(text.toString());
            textAct = false;
        }
        super.endElement(uri, localName, qName);
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // Only text inside a body is kept; inner tags are dropped, but their characters are still
        // appended.
        if (textAct) {
            text.append(ch, start, length);
        }
        super.characters(ch, start, length);
    }

    public void endDocument() throws SAXException {
        // Done at the end because a destination may appear later in the file; every source and
        // destination must match a node ID.
        for (Arrow arrow : arrows) {
            Node source = allNodes.get(arrow.getSource());
            Node destination = allNodes.get(arrow.getDestination());
            source.getMovement().add(destination);
            if (arrow.isBothWays()) {
                destination.getMovement().add(source);
            }
        }
        super.endDocument();
    }

    public Node getRootNode() {
        return rootNode;
    }

    /**
     * Returns the map's live view of its values, in no fixed order.
     */
    public Collection<Node> getAllNodes() {
        return allNodes.values();
    }
}
