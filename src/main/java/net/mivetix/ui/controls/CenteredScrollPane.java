/*
 * Horizontal scroll strip that snaps so one child sits centred after the user lets go. Children go
 * into an inner table through addChild. Each frame, act raises needsCentering while a pan, drag or
 * fling is under way. On the first frame after the gesture ends, it scrolls to centre the child
 * picked from the scroll position. centerOn does the same centring at once for a chosen child.
 */
package net.mivetix.ui.controls;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public final class CenteredScrollPane extends ScrollPane {
    /**
     * Stops a touch-down from travelling further; returning false means this listener asks for no
     * later events of that touch.
     */
    public static final InputListener stopTouchListener = new InputListener() {
        public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            event.stop();
            return false;
        }
    };
    public Actor selectedActor;
    /**
     * Raised on every frame with a gesture in progress and cleared when the snap runs, so each
     * gesture snaps once.
     */
    private boolean needsCentering;
    private Table content;

    public CenteredScrollPane() {
        super(null);
        this.needsCentering = false;
        this.content = new Table();
        // A fling time of zero gives no momentum scrolling after a drag.
        this.setFlingTime(0.0F);
        this.setWidget(this.content);
    }

    public final Cell<Actor> addChild(Actor actor) {
        Cell<Actor> cell = this.content.add(actor);
        cell.width(actor.getWidth());
        return cell;
    }

    public final void act(float delta) {
        super.act(delta);
        if (this.needsCentering && !this.isPanning() && !this.isDragging() && !this.isFlinging()) {
            this.needsCentering = false;
            float scrollWidth = this.getWidth();
            float currentScroll = this.getScrollX();
            float maxScroll = this.getMaxX();
            // No snap at either end of the range, so a pane scrolled fully left or right stays
            // there.
            if (currentScroll < maxScroll && currentScroll > 0.0F) {
                Array<Actor> children = this.content.getChildren();
                if (children.size > 0) {
                    float childX = 0.0F;
                    float childWidth = 0.0F;

                    // Stops at the first child whose midpoint lies right of the scroll position,
                    // or at the last child. E.g. widths 100 at x 0, 100, 200 and scroll 130: child
                    // 0 loads, 130 >= 50 loads child 1, then 130 >= 150 fails, so child 1 is
                    // picked.
                    for(int ci = 0; ci < children.size && currentScroll >= childX + childWidth * 0.5F; ++ci) {
                        childX = children.get(ci).getX();
                        childWidth = children.get(ci).getWidth();
                    }

                    // Puts the child's centre at the pane's centre: with pane width 300, x 100 and
                    // width 100 this gives 100 - 100 = 0, clamped into 0..maxScroll.
                    this.setScrollX(MathUtils.clamp(childX - (scrollWidth - childWidth) / 2.0F, 0.0F, maxScroll));
                }
            }
        } else if (this.isPanning() || this.isDragging() || this.isFlinging()) {
            this.needsCentering = true;
        }

    }

    public final void centerOn(Actor actor) {
        // Recorded even when the actor isn't a child; then the scroll stays where it is.
        this.selectedActor = actor;
        float maxScroll = this.getMaxX();
        float scrollWidth = this.getWidth();
        Array<Actor> children = this.content.getChildren();

        for(int ci = 0; ci < children.size; ++ci) {
            if (children.get(ci) == actor) {
                this.setScrollX(MathUtils.clamp(children.get(ci).getX() - (scrollWidth - children.get(ci).getWidth()) / 2.0F, 0.0F, maxScroll));
            }
        }

    }
}
