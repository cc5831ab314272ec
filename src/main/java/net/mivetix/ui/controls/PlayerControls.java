/*
 * Playback bar for a game replay, with start, step back, play/stop, step forward and end buttons.
 * Each button goes through an ActionClickListener to performAction with a PlayerAction code, and
 * performAction moves through game.model. The play/stop pair schedules or cancels a repeating
 * timer task that steps forward once per tick, and swaps the play button's images. The playing
 * flag is the shared state; only toggleReverse flips it, so play and stop called directly leave it
 * unchanged.
 */
package net.mivetix.ui.controls;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;

import net.mivetix.app.GameConfig;
import net.mivetix.pgn.PgnGame;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.theme.Palette;
import net.mivetix.ui.board.controls.BoardToolbar;

/**
 * A row of five buttons that drive game.model; the play button switches timed auto-advance on
 * and off.
 */
public final class PlayerControls extends Table {
    public PgnGame game;
    private ImageButton startButton;
    private ImageButton rewindButton;
    private ImageButton playButton;
    private ImageButton forwardButton;
    private ImageButton endButton;
    private ButtonGroup<ImageButton> buttonGroup;

    /**
     * True while playback was started through toggleReverse; it starts false, so the first click
     * on the play button plays.
     */
    private boolean playing;

    // Advances one move per tick and stops playback at the end of the line.
    private Timer.Task playTask = new Timer.Task() {
        public final void run() {
            // postRunnable defers the step to the render thread, where the model and the UI are
            // changed.
            Gdx.app.postRunnable(new Runnable() {
                public final void run() {
                    if (!PlayerControls.this.game.model.stepForward(false)) {
                        // Going through toggleReverse rather than stop also clears the playing
                        // flag, so the next click on the play button starts playback again.
                        PlayerControls.this.performAction(PlayerAction.toggleReverse);
                    }

                }
            });
        }
    };

    public PlayerControls(PgnGame game) {
        this.game = game;
        this.startButton = BoardToolbar.createIconButton("icon-player-start", new ActionClickListener(PlayerAction.toStart));
        this.rewindButton = BoardToolbar.createIconButton("icon-player-rw", new ActionClickListener(PlayerAction.rewind));
        // The play button sends toggleReverse, not play: the playing flag decides whether this
        // click starts or stops playback.
        this.playButton = BoardToolbar.createIconButton("icon-player-play", new ActionClickListener(PlayerAction.toggleReverse));
        // The seek action steps forward a single move.
        this.forwardButton = BoardToolbar.createIconButton("icon-player-ff", new ActionClickListener(PlayerAction.seek));
        this.endButton = BoardToolbar.createIconButton("icon-player-end", new ActionClickListener(PlayerAction.toEnd));
        this.buttonGroup = new ButtonGroup(new ImageButton[]{this.startButton, this.rewindButton, this.playButton, this.forwardButton, this.endButton});
        // At most one button of the group can be checked at a time.
        this.buttonGroup.setMaxCheckCount(1);
        this.defaults().pad(5.0F).growX();
        this.add(this.startButton);
        this.add(this.rewindButton);
        this.add(this.playButton);
        this.add(this.forwardButton);
        this.add(this.endButton);
    }

    public final void performAction(int action) {
        switch(action) {
            case PlayerAction.toStart:
                // Goes to node 0, then steps forward and back once, passing true only on the
                // forward step.
                this.game.model.gotoNode(0);
                this.game.model.stepForward(true);
                this.game.model.stepBack(false);
                break;
            case PlayerAction.rewind:
                this.game.model.stepBack(false);
                break;
            case PlayerAction.play:
                // Runs the task at once, then repeats it every player-speed seconds from the
                // settings, 2 when the setting is absent.
                Timer.instance().scheduleTask(this.playTask, 0.0F, (float) GameConfig.getInstance().settings.getNumber("player-speed", 2.0D));
                // The play button now shows the stop icon, light when up and shaded when pressed.
                this.playButton.getStyle().imageUp = ResourceManager.getInstance().skin.newDrawable("icon-player-stop", Palette.LIGHT);
                this.playButton.getStyle().imageDown = ResourceManager.getInstance().skin.newDrawable("icon-player-stop", Palette.LIGHT_SHADE);
                break;
            case PlayerAction.stop:
                // Ends the repeat and restores the play icons below.
                this.playTask.cancel();
                this.playButton.getStyle().imageUp = ResourceManager.getInstance().skin.newDrawable("icon-player-play", Palette.LIGHT);
                this.playButton.getStyle().imageDown = ResourceManager.getInstance().skin.newDrawable("icon-player-play", Palette.LIGHT_SHADE);
                break;
            case PlayerAction.toggleReverse:
                this.playing = !this.playing;
                if (this.playing) {
                    this.performAction(PlayerAction.play);
                } else {
                    this.performAction(PlayerAction.stop);
                }
                break;
            case PlayerAction.seek:
                this.game.model.stepForward(false);
                break;
            case PlayerAction.toEnd:
                // Steps forward with true until the model reports no further move, then back one
                // and forward one with false, so the final step is made with false.
                while(this.game.model.stepForward(true)) {
                    ;
                }

                this.game.model.stepBack(true);
                this.game.model.stepForward(false);
        }

    }

    public final class ActionClickListener extends ClickListener {
        /**
         * One of the PlayerAction codes.
         */
        private int action;

        public ActionClickListener(int action) {
            this.action = action;
        }

        public final void clicked(InputEvent event, float x, float y) {
            // An inner class, so each click acts on the PlayerControls that created this listener.
            PlayerControls.this.performAction(this.action);
        }
    }

    public static final class PlayerAction {
        public static final int toStart = 1;
        public static final int rewind = 2;
        public static final int play = 3;
        public static final int stop = 4;
        public static final int toggleReverse = 5;
        public static final int seek = 6;
        public static final int toEnd = 7;
        private static final int[] all = new int[]{toStart, rewind, play, stop, toggleReverse, seek, toEnd};

        /**
         * Returns a copy, so callers can't change the shared array.
         */
        public static int[] values() {
            return all.clone();
        }
    }
}
