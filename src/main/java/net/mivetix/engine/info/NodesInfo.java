package net.mivetix.engine.info;

/**
 * Node count from nodes; parseInt throws on counts above Integer.MAX_VALUE.
 */
public final class NodesInfo extends InfoField {

    public int nodes;

    public NodesInfo(int nodes) {
        this.nodes = nodes;
    }

}
