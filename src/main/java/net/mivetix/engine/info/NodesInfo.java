package net.mivetix.engine.info;

/**
 * Node count from nodes, read as a long.
 */
public final class NodesInfo extends InfoField {

    public long nodes;

    public NodesInfo(long nodes) {
        this.nodes = nodes;
    }

}
