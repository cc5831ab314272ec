/*
 * Collects the fields of one parsed info line. add appends every field to infos in arrival order
 * and also stores it in the typed member for its class, so callers can read, say, depth directly.
 * A repeated kind replaces the typed member, while infos keeps both entries. StringInfo entries
 * accumulate in strings instead of replacing each other.
 */
package net.mivetix.engine.info;

import com.badlogic.gdx.utils.Array;

public final class SearchInfo {

    public Array<InfoField> infos = new Array<InfoField>();

    public DepthInfo depth;
    public SelDepthInfo selDepth;
    public TimeInfo time;
    public NodesInfo nodes;
    public PvInfo pv;
    public MultiPvInfo multiPv;
    public ScoreInfo score;
    public CurrMoveInfo currMove;
    public NpsInfo nps;
    public TbHitsInfo tbHits;
    public CpuLoadInfo cpuLoad;
    public Array<StringInfo> strings = new Array<StringInfo>();

    public final void add(InfoField info) {
        infos.add(info);
        if (info instanceof DepthInfo) {
            depth = (DepthInfo)info;
        } else if (info instanceof SelDepthInfo) {
            selDepth = (SelDepthInfo)info;
        } else if (info instanceof TimeInfo) {
            time = (TimeInfo)info;
        } else if (info instanceof NodesInfo) {
            nodes = (NodesInfo)info;
        } else if (info instanceof PvInfo) {
            pv = (PvInfo)info;
        } else if (info instanceof MultiPvInfo) {
            multiPv = (MultiPvInfo)info;
        } else if (info instanceof ScoreInfo) {
            score = (ScoreInfo)info;
        } else if (info instanceof CurrMoveInfo) {
            // InfoField.parse relies on currMove being set here so that a later currmovenumber can
            // update its number.
            currMove = (CurrMoveInfo)info;
        } else if (info instanceof NpsInfo) {
            nps = (NpsInfo)info;
        } else if (info instanceof TbHitsInfo) {
            tbHits = (TbHitsInfo)info;
        } else if (info instanceof CpuLoadInfo) {
            cpuLoad = (CpuLoadInfo)info;
        } else if (info instanceof StringInfo) {
            // A subclass not listed in this chain lands only in infos.
            strings.add((StringInfo)info);
        }
    }

}
