/*
 * Marks a search as running on the render thread: the play, add and drop buttons accept touches
 * again, and play switches to the pause icon, so its next click stops the search.
 */
package net.mivetix.analysis.ui.engine;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import net.mivetix.app.resources.ResourceManager;

public final class ResumePlayRunnable implements Runnable {
   final AnalysisPanel panel;

   public ResumePlayRunnable(AnalysisPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void run() {
      this.panel.playButton.setTouchable(Touchable.enabled);
      this.panel.addButton.setTouchable(Touchable.enabled);
      this.panel.dropButton.setTouchable(Touchable.enabled);
      this.panel.playButton.setIcon(ResourceManager.getSkinDrawable("icon-pause"));
   }
}
