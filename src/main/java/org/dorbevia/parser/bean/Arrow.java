/*
 * a plain holder for one arrow link read from the map: the IDs of the node it starts at and the
 * node it points to, and a flag for links that point both ways; it has no logic of its own
 */
package org.dorbevia.parser.bean;

/**
 * an arrow link between two nodes, named by the file's internal IDs
 */
public class Arrow {

    private String source;
    private String destination;
    private boolean bothWays;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public boolean isBothWays() {
        return bothWays;
    }

    public void setBothWays(boolean bothWays) {
        this.bothWays = bothWays;
    }
}
