/*
 * holds one mind-map node as a mutable bean filled in while the map is parsed: its two
 * identifiers, display name and text, its kind, a link up to its parent, a list of children down,
 * and the nodes it can be left for. The child and movement lists are created empty in the
 * constructor and handed out live, so callers build the tree by adding to them rather than through
 * setters.
 */
package org.dorbevia.parser.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * one node of the mind map: its names, text, type, place in the tree and movement targets
 */
public class Node {

    private String id;
    private String internalId;
    private String name;
    private String text;
    private NodeType nodeType;
    /**
     * parent stays null until setParent is called, and this class does not keep it in step with
     * the parent's children list
     */
    private Node parent;
    private List<Node> nodes;
    private List<Node> movement;
    private boolean container;
    /**
     * containerIndex stays 0 unless set
     */
    private int containerIndex;
    private boolean invisible;
    public Node() {
        this.nodes = new ArrayList<>();
        this.movement = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInternalId() {
        return internalId;
    }

    public void setInternalId(String internalId) {
        this.internalId = internalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public NodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(NodeType nodeType) {
        this.nodeType = nodeType;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    /**
     * children in file order; callers add to this list
     */
    public List<Node> getNodes() {
        return nodes;
    }

    /**
     * locations reachable from this one by arrow links; callers add to this list
     */
    public List<Node> getMovement() {
        return movement;
    }

    public boolean isContainer() {
        return container;
    }

    public void setContainer(boolean container) {
        this.container = container;
    }

    public int getContainerIndex() {
        return containerIndex;
    }

    public void setContainerIndex(int containerIndex) {
        this.containerIndex = containerIndex;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }
}
