/*
 * Applies one SearchInfo to the analysis panel on the render thread. A principal variation goes to
 * the row for its 1-based multi-PV index, and depth and node speed update when present. The header
 * is then rebuilt as depth, a growing spacer and speed, replacing the title.
 */
package net.mivetix.analysis.ui.engine;

import net.mivetix.engine.info.SearchInfo;

public final class UpdateSearchRunnable implements Runnable {
   final AnalysisPanel panel;
   final SearchInfo info;

   public UpdateSearchRunnable(AnalysisPanel panel, SearchInfo info) {
      this.panel = panel;
      this.info = info;
   }

   @Override
   public final void run() {
      // Skips info without moves, or for a line beyond the current rows, such as index 3 after
      // dropping to 2 lines.
      if (this.info.pv != null && this.info.pv.moves.size > 0 && this.panel.lines.size > this.info.multiPv.index - 1) {
         AnalysisPanel.LineRow row;
         (row = this.panel.lines.get(this.info.multiPv.index - 1)).evaluation = this.info;
         row.moveLabel.setText(AnalysisPanel.LineRow.formatEvaluation(row.evaluation));
      }

      if (this.info.depth != null) {
         this.panel.depthLabel.setText("D=" + this.info.depth.depth);
      }

      if (this.info.nps != null) {
         // Nodes per second are shown in thousands.
         this.panel.speedLabel.setText(this.info.nps.nps / 1000 + " kNs");
      }

      this.panel.headerTable.clearChildren();
      this.panel.headerTable.add(this.panel.depthLabel);
      this.panel.headerTable.add().growX();
      this.panel.headerTable.add(this.panel.speedLabel);
   }
}
