/*
 * Base for chess engines: the public methods keep the ready and searching flags and notify the
 * listener, while subclasses supply the send methods that talk to the engine. Options and
 * positions are ignored until start sets ready. go runs one search at a time until stop, and
 * setPosition stops any running search first.
 */
package net.mivetix.engine;

import com.badlogic.gdx.utils.ObjectMap;

import net.mivetix.engine.listener.EngineListener;
import net.mivetix.engine.option.Option;
import net.mivetix.engine.option.StringOption;
import net.mivetix.model.SkillLevel;

public abstract class Engine {
  public String name;
  public String author;
  protected EngineListener listener;
  protected boolean ready = false;
  public boolean searching = false;
  public ObjectMap<String, Option> options = new ObjectMap<>();

  /**
   * Options are dropped, not queued, until start has set ready.
   */
  private void setOption(Option option, String value) {
    if (ready) {
      sendOption(option, value);
    }
  }

  public final void startInfinite() {
    go("infinite");
  }

  public final void setMultiPv(Integer lines) {
    StringOption multiPv = new StringOption();
    multiPv.name = "MultiPV";
    setOption(multiPv, lines.toString());
  }

  public final void setHashAndThreads(Integer hash, Integer threads) {
    StringOption hashOpt = new StringOption();
    hashOpt.name = "Hash";
    setOption(hashOpt, hash.toString());

    StringOption threadsOpt = new StringOption();
    threadsOpt.name = "Threads";
    setOption(threadsOpt, threads.toString());
  }

  /**
   * The listener is called here and in stop without a null check, so setListener must run first.
   */
  public final void go(String type) {
    if (!searching) {
      searching = true;
      sendGo(type);

      listener.onStarted();
    }
  }


  public final void setPosition(String position, String moves) {
    if (ready) {
      stop();
      sendPosition(position, moves);
    }
  }

  public final void setSkillLevel(SkillLevel level) {
    StringOption skill = new StringOption();
    skill.name = "Skill Level";
    // The depth text is parsed as an int, so a non-numeric value throws NumberFormatException.
    Integer value = Integer.parseInt(SkillLevel.getDepth(level));
    setOption(skill, value.toString());
  }

  public final void setListener(EngineListener listener) {
    this.listener = listener;
  }

  protected abstract void sendOption(Option option, String value);

  /**
   * Subclasses may override this; the base version only marks the engine ready.
   */
  public void start(String[] commandLine) {
    ready = true;
  }

  public final void stop() {
    if (searching) {

      sendStop();
      searching = false;

      listener.onStopped();
    }
  }

  protected abstract void sendGo(String goType);

  protected abstract void sendPosition(String position, String moves);

  protected abstract void sendStop();

  public final EngineListener getListener() {
    return listener;
  }
}
