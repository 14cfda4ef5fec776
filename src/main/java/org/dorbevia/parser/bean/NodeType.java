/*
 * Node kinds; Generator picks each passage's content by this type.
 */
package org.dorbevia.parser.bean;

public enum NodeType {
    LOCATION,
    CHARACTER,
    OBJECT,
    CLOTH,
    FURNITURE,
    TEXT
}
