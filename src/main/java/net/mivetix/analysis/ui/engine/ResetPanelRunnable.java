/*
 * Returns the analysis panel to idle on the render thread. The title shows the engine name, depth
 * and speed reset to zero, and the play, add and drop buttons accept touches again. The header
 * shows only the title until the next search update.
 */
package net.mivetix.analysis.ui.engine;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import net.mivetix.app.ChessGame;

public final class ResetPanelRunnable implements Runnable {
   final AnalysisPanel panel;

   public ResetPanelRunnable(AnalysisPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void run() {
      this.panel.titleLabel.setText(ChessGame.engineService.name);
      this.panel.depthLabel.setText("D=" + 0);
      this.panel.speedLabel.setText(0 + " kNs");
      this.panel.playButton.setTouchable(Touchable.enabled);
      this.panel.addButton.setTouchable(Touchable.enabled);
      this.panel.dropButton.setTouchable(Touchable.enabled);
      this.panel.headerTable.clearChildren();
      this.panel.headerTable.add(this.panel.titleLabel).growX();
   }
}
