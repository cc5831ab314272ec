/*
 * Shows a picture in a dialog with a square crop frame that the user can move or resize. On OK it
 * writes the framed region as a 128 by 128 PNG into a byte stream handed to finish; Cancel just
 * dismisses. CropArea scales the picture so its long side is 650 units and keeps the frame in
 * those scene units, with y growing upward. Its drag listener picks a mode on touch-down from
 * where the pointer lands, then each drag step builds a draft frame and adopts it only if it stays
 * inside the picture and is larger than 128 units. writePng maps the frame back into source
 * pixels, flipping y, and draw shades everything outside the frame.
 */
package net.mivetix.ui.controls;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.ui.dialog.AppDialog;
import net.mivetix.platform.ResultCallback;

public final class ImageCropDialog extends AppDialog {

    /**
     * Kept as a field so the OK listener can reach it after construction.
     */
    CropArea cropArea;

    public final class CropArea extends Group {

        /* Drag modes chosen in dragStart */
        private static final int Nothing = -1;
        /**
         * Mode values only need to differ; with Nothing, drag hits the default branch, which
         * leaves the draft equal to the frame.
         */
        private static final int Drag = 1;
        private static final int TopLeftWestNorth = 10;
        private static final int BottomLeftWestSouth = 12;
        private static final int TopRightEastNorth = 18;
        private static final int BottomRightEastSouth = 20;

        /**
         * The crop frame in CropArea coordinates, which match the scaled image because the image
         * actor sits at the origin.
         */
        private Rectangle cropRect = new Rectangle();
        /**
         * Source pixmap, kept at full resolution for writePng.
         */
        private Pixmap image;
        private Image imageActor;
        /**
         * Starts at 0,0 with the scaled size, so its width and height also serve as the right and
         * top limits.
         */
        private Rectangle imageBounds = new Rectangle();
        private float cropSize;

        /**
         * Two 2 by 2 half-transparent fills: white for the frame and corners, black for the
         * shading.
         */
        private Texture lightTexture;
        private Texture darkTexture;

        public CropArea(Pixmap image) {
            this.image = image;
            imageActor = new Image(new TextureRegion(new Texture(image)));
            // Example: a 1000 by 500 picture is shown at 650 by 325, and a 500 by 1000 one at 325
            // by 650.
            if (image.getWidth() > image.getHeight()) {
                imageActor.setSize(650, (float) image.getHeight() / image.getWidth() * 650);
            } else
                imageActor.setSize((float) image.getWidth() / image.getHeight() * 650, 650);

            imageBounds.set(0, 0, imageActor.getWidth(), imageActor.getHeight());

            addActor(imageActor);

            setSize(imageActor.getWidth(), imageActor.getHeight());
            // The frame starts as the largest centred square; for 650 by 325 that is 325 wide at x
            // = 162.5, y = 0.
            cropSize = Math.min(imageActor.getWidth(), imageActor.getHeight());
            cropRect = new Rectangle((imageActor.getWidth() - cropSize) / 2,
                    (imageActor.getHeight() - cropSize) / 2, cropSize, cropSize);

            /* draw indicator square */
            Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
            pixmap.setColor(new Color(1, 1, 1, 0.5f));
            pixmap.fill();
            lightTexture = new Texture(pixmap);
            pixmap.setColor(new Color(0, 0, 0, 0.5f));
            pixmap.fill();
            darkTexture = new Texture(pixmap);
            pixmap.dispose();

            DragListener listener = new DragListener() {

                // Mode chosen in dragStart and kept for every drag event of the same gesture.
                int mode;

                /* Each handle is positioned at a corner of the crop area. */
                Circle handle = new Circle(0, 0, 64);

                /* Offset of the grab point relative to the position of the cropArea. */
                Vector2 grabOffset = new Vector2();

                /* Draft rectangle used while dragging */
                Rectangle draft = new Rectangle();

                // Tests a radius-64 circle at each corner in the order top-right, bottom-right,
                // bottom-left, top-left, so where circles overlap the earlier corner wins; a touch
                // in no circle moves the frame if it is inside it and is otherwise ignored.
                @Override
                public final void dragStart(InputEvent event, float x, float y, int pointer) {
                    // check what to drag
                    handle.setPosition(cropRect.getX() + cropRect.getWidth(), cropRect.getY()
                            + cropRect.getHeight());

                    if (handle.contains(x, y)) {
                        mode = TopRightEastNorth;
                    } else {
                        handle.setPosition(cropRect.getX() + cropRect.getWidth(), cropRect.getY());

                        if (handle.contains(x, y)) {
                            mode = BottomRightEastSouth;
                        } else {
                            handle.setPosition(cropRect.getX(), cropRect.getY());

                            if (handle.contains(x, y)) {
                                mode = BottomLeftWestSouth;
                            } else {
                                handle.setPosition(cropRect.getX(), cropRect.getY()
                                        + cropRect.getHeight());

                                if (handle.contains(x, y)) {
                                    mode = TopLeftWestNorth;
                                } else {
                                    if (cropRect.contains(x, y)) {
                                        mode = Drag;
                                    } else {
                                        mode = Nothing;
                                    }
                                }
                            }
                        }
                    }

                    // Recorded for every mode but read only by Drag, so the frame keeps the same
                    // spot under the finger.
                    grabOffset.set(x - cropRect.getX(), y - cropRect.getY());
                }

                @Override
                public final void drag(InputEvent event, float x, float y, int pointer) {
                    float delta;

                    // Starts from the current frame so that a mode which changes nothing leaves it
                    // as it is.
                    draft.set(cropRect);
                    switch (mode) {
                        case Drag:
                            draft.setPosition(x - grabOffset.x, y - grabOffset.y);
                            // Clamping keeps the moved frame inside the picture; with the bounds
                            // at the origin, x runs from 0 to the picture width minus the frame
                            // width.
                            draft.x = MathUtils.clamp(draft.x, imageBounds.x, imageBounds.width
                                    - draft.getWidth());

                            draft.y = MathUtils.clamp(draft.y, imageBounds.y, imageBounds.height
                                    - draft.getHeight());
                            break;
                        case TopLeftWestNorth:
                            // Top-left resize keeps the right and bottom edges fixed and sizes the
                            // square by the larger of the two pointer distances. Frame
                            // (100,100,200,200) with the pointer at (50,320): right edge 300,
                            // delta = max(250, 220) = 250, so the draft is (50,100,250,250).
                            delta = Math.max(cropRect.getX() + cropRect.getWidth() - x, y
                                    - cropRect.getY());
                            draft.set(cropRect.x - (delta - cropRect.getWidth()), cropRect.y, delta, delta);
                            break;
                        case TopRightEastNorth:
                            // Top-right keeps the bottom-left corner fixed; the same frame with
                            // the pointer at (350,320) gives delta = max(250, 220) = 250 and draft
                            // (100,100,250,250).
                            delta = Math.max(x - cropRect.getX(), y - cropRect.getY());
                            draft.set(cropRect.x, cropRect.y, delta, delta);
                            break;
                        case BottomLeftWestSouth:
                            // Bottom-left keeps the top-right corner fixed, moving x and y back by
                            // the growth in size.
                            delta = Math.max(cropRect.getX() + cropRect.getWidth() - x, cropRect.getY()
                                    + cropRect.getHeight() - y);
                            draft.set(cropRect.x - (delta - cropRect.getWidth()), cropRect.y
                                    - (delta - cropRect.getHeight()), delta, delta);
                            break;
                        case BottomRightEastSouth:
                            // Bottom-right keeps the top-left corner fixed; draft.getX() still
                            // equals the frame's x here because draft was just copied from it.
                            delta = Math.max(x - draft.getX(), cropRect.getY()
                                    + cropRect.getHeight() - y);
                            draft.set(cropRect.x, cropRect.y - (delta - cropRect.getHeight()), delta, delta);
                            break;
                        default:
                            break;
                    }

                    // check size and position
                    boolean confirm = draft.x >= imageBounds.x
                            && draft.x <= imageBounds.x + imageBounds.width
                            && draft.x + draft.width >= imageBounds.x
                            && draft.x + draft.width <= imageBounds.x + imageBounds.width

                            && draft.y >= imageBounds.y
                            && draft.y <= imageBounds.y + imageBounds.height
                            && draft.y + draft.height >= imageBounds.y
                            && draft.y + draft.height <= imageBounds.y + imageBounds.height

                            && draft.width > 128 && draft.height > 128;

                    // A draft that leaves the picture on any side, or is 128 units or smaller, is
                    // dropped whole, so the frame stays at its last valid state instead of being
                    // clipped.
                    if (confirm) {
                        cropRect.set(draft);
                    }
                }
            };
            // A tap square of zero lets dragStart fire on the first movement instead of after the
            // pointer leaves the default tap area.
            listener.setTapSquareSize(0);
            addListener(listener);
        }

        // returns true if successful
        public final boolean writePng(final OutputStream out) {
            // Stays false unless encoding reaches its end; any exception from the PNG writer is
            // caught and shows up only through this result.
            boolean save = false;
            // The output is 128 by 128 whatever the frame size, with nearest-neighbour filtering
            // when drawPixmap scales the region.
            Pixmap cropped = new Pixmap(128, 128, Pixmap.Format.RGBA8888);
            cropped.setFilter(Pixmap.Filter.NearestNeighbour);
            Rectangle crop = new Rectangle(cropRect);
            // pixmap y axis starts at the top
            // scene y axis starts at the bottom
            crop.y = imageActor.getHeight() - (crop.y + crop.height);

            // Source pixels per scene unit; one ratio serves both axes because scaling kept the
            // aspect ratio. Example: a 1300 by 975 picture shown at 650 by 487.5 gives 2, so frame
            // (100,100,200,200) flips to y = 487.5 - 300 = 187.5 and maps to source
            // (200,375,400,400).
            float pixelUnit = image.getWidth() / imageActor.getWidth();

            crop.x *= pixelUnit;
            crop.y *= pixelUnit;
            crop.width *= pixelUnit;
            crop.height *= pixelUnit;

            // Float coordinates are truncated to whole pixels here.
            cropped.drawPixmap(image, (int) crop.x, (int) crop.y, (int) crop.width,
                    (int) crop.height, 0, 0, 128, 128);

            try {
                // Initial buffer sized at one and a half bytes per output pixel.
                PixmapIO.PNG pngWriter = new PixmapIO.PNG((int) (cropped.getWidth() * cropped.getHeight() * 1.5f));
                // No flip is needed because the pixmap rows already run top-down.
                pngWriter.setFlipY(false);
                pngWriter.write(out, cropped);
                pngWriter.dispose();
                save = true;
            } catch (Exception ignored) {
            }
            // Disposed on both the success and the failure path; the source pixmap is not disposed
            // here.
            cropped.dispose();
            return save;
        }

        @Override
        public final void draw(Batch batch, float parentAlpha) {
            // Mirrors Group.draw so the children and the overlay share the group's transform,
            // which is reset at the end.
            if (isTransform()) {
                applyTransform(batch, computeTransform());
            }
            drawChildren(batch, parentAlpha);

            // draw darkTexture upper side
            batch.draw(darkTexture, imageActor.getX(),
                    cropRect.getY() + cropRect.getHeight(),
                    imageActor.getWidth(), imageActor.getHeight()
                            - (cropRect.getY() + cropRect.getHeight()));

            // draw darkTexture lower side
            batch.draw(darkTexture, imageActor.getX(), imageActor.getY(),
                    imageActor.getWidth(), cropRect.getY());

            // draw darkTexture left side
            batch.draw(darkTexture, imageActor.getX(), cropRect.getY(), cropRect.getX(), cropRect.getHeight());

            // draw darkTexture right side
            batch.draw(darkTexture, cropRect.getX() + cropRect.getWidth(), cropRect.getY(),
                    imageActor.getWidth() - (cropRect.getX() + cropRect.getWidth()),
                    cropRect.getHeight());

            // Frame border: four strips two units thick along the inside of each edge, then
            // 48-unit squares mark the corner handles.
            float x = cropRect.x;
            float y = cropRect.y;
            float w = cropRect.width;
            float h = cropRect.height;

            int tx = 2;
            int ty = 2;

            batch.draw(lightTexture, x, y, w, ty);
            batch.draw(lightTexture, x, y, tx, h);
            batch.draw(lightTexture, x, y + h - ty, w, ty);
            batch.draw(lightTexture, x + w - tx, y, tx, h);

            // draw corner pixels
            batch.draw(lightTexture, cropRect.getX(), cropRect.getY() + cropRect.getHeight() - 48, 48, 48);
            batch.draw(lightTexture, cropRect.getX() + cropRect.getWidth() - 48, cropRect.getY()
                    + cropRect.getHeight() - 48, 48, 48);

            batch.draw(lightTexture, cropRect.getX(), cropRect.getY(), 48, 48);
            batch.draw(lightTexture, cropRect.getX() + cropRect.getWidth() - 48, cropRect.getY(), 48, 48);

            if (isTransform())
                resetTransform(batch);
        }
    }

    /**
     * The callback goes to the AppDialog base, and finish later receives the encoded stream from
     * OK.
     */
    public ImageCropDialog(Pixmap image,
                           ResultCallback<ByteArrayOutputStream> callback) {
        super("", callback);

        Skin skin = ResourceManager.getInstance().skin;

        cropArea = new CropArea(image);

        getContentTable().add(cropArea).pad(20).row();

        TextButton okBtn = new TextButton(TextKey.OK.translate(), skin);
        okBtn.addListener(new ClickListener() {

            @Override
            public final void clicked(InputEvent event, float x, float y) {
                // A fresh in-memory stream per click collects the PNG bytes.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                cropArea.writePng(out);
                finish(out);
            }
        });

        TextButton cancelBtn = new TextButton(TextKey.CANCEL.translate(), skin);
        cancelBtn.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                // Cancel closes the dialog without writing anything.
                dismiss();
            }
        });

        getButtonTable().add(okBtn).width(250);
        getButtonTable().add(cancelBtn).width(250);
    }
}
