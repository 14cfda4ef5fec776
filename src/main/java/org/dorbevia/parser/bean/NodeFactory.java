/*
 * Creates a node whose type is chosen by matching the style name exactly. For any other style, or
 * null, setNodeType is never called, so the node keeps whatever type a new Node starts with.
 */
package org.dorbevia.parser.bean;

public class NodeFactory {
    public static Node create(String style) {
        Node node = new Node();
        if ("Локация".equals(style)) {
            node.setNodeType(NodeType.LOCATION);
        } else if ("Персонаж".equals(style)){
            node.setNodeType(NodeType.CHARACTER);
        } else if ("Предмет".equals(style)) {
            node.setNodeType(NodeType.OBJECT);
        } else if ("Одежда".equals(style)) {
            node.setNodeType(NodeType.CLOTH);
        } else if ("Мебель".equals(style)) {
            node.setNodeType(NodeType.FURNITURE);
        } else if ("Текст".equals(style)) {
            node.setNodeType(NodeType.TEXT);
        }
        return node;
    }
}
