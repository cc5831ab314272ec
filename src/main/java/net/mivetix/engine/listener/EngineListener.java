/*
 * Callbacks for an engine search: start, error, progress info, best move, stop and finish.
 */
package net.mivetix.engine.listener;

import net.mivetix.engine.BestMove;
import net.mivetix.engine.info.SearchInfo;

public interface EngineListener {

    void onStarted();
    void onError(Exception e);
    void onSearchInfo(SearchInfo info);
    void onBestMove(BestMove bestMove);
    void onStopped();
    void onFinished();

}
