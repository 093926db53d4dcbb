/*
 * Holds one free work as layers of circles and edits it. It loads the work on an IO thread and
 * fits the box between the tool bars through CanvasGestureController. The controller's callbacks
 * become taps, long presses, drags and transform updates. Every list or geometry change happens
 * under one lock that drawing and saving also take. Each edit is pushed as a History entry holding
 * live circles and Snapshot copies, so undo and redo can replay it; after it, checkErrors
 * recomputes the error flags and the listener is told. The TouchAnimView and GameFreeChooseView
 * overlays get the same offset and scale on every transform.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.diamond.art.color.by.number.R;
import com.ixtafen.color.diamond.superui.imp.GameFreeViewImp;
import com.ixtafen.color.diamond.superui.listener.GameFreeViewListener;
import com.ixtafen.color.diamond.superui.listener.OnGestureCanvasListener;
import com.ixtafen.color.diamond.superui.model.config.BaseCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.BaseConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.BaseLayerInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeLayerInfo;
import com.ixtafen.color.diamond.superui.ui.game.TouchAnimView;
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil;
import com.tjbaobao.framework.ui.base.BaseUI;
import com.tjbaobao.framework.utils.FileUtil;
import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.LogUtil;
import com.tjbaobao.framework.utils.RxJavaUtil;

import java.util.ArrayList;
import java.util.List;

import app.circle.render.TextureBitmapCache;
import app.puzzle.CanvasGestureController;
import app.puzzle.GamePaths;
import io.paperdb.Paper;

/**
 * The free-drawing board. A tap places a textured circle of the chosen colour, texture and radius
 * in the top shown layer, or picks the circle under the finger; hold and drag moves a circle; in
 * eraser mode a tap (or a hold and drag) removes circles. Pinch and one-finger moves zoom and pan
 * (CanvasGestureController, as in GameView). Every change is kept for undo/redo. The work is read
 * from and saved to the Paper book "game_free_config" under its code.
 */
public class GameFreeView extends BaseUI implements GameFreeViewImp {
    private static final String BOOK = "game_free_config";
    /**
     * Side, in board units, of the square box of a new work; a stored work keeps its own box size.
     */
    private static final float BOX_SIZE = 1000f;
    /**
     * Radius limits, the same 8 to 120 range that GameFreeSizeProgressView offers.
     */
    private static final float MIN_R = 8f;
    private static final float MAX_R = 120f;
    private static final float DEFAULT_R = 30f;
    private static final int MAX_LAYER_NUM = 3;
    private static final int MAX_CIRCLE_NUM = 3000;
    /**
     * For example, a circle of radius 30 gets a texture square about 66.3 units wide.
     */
    private static final float TEXTURE_SCALE = 1.1052631f;
    private static final int[] BG_COLORS = {Color.WHITE, 0xFFF5F0E6, 0xFFFFF3E0, 0xFFFCE4EC,
            0xFFE3F2FD, 0xFFE8F5E9, 0xFFEDE7F6, 0xFFCFD8DC, 0xFF424242, Color.BLACK};

    /** Board scale: screen px per board unit. */
    public float scale = 1f;
    /** Half side of a circle's texture square per unit of radius. */
    public float textureScale = TEXTURE_SCALE;

    /**
     * Guards the layer lists and circle geometry between UI-thread edits, onDraw and save, which
     * runs on the IO thread.
     */
    private final Object lock = new Object();
    private GameFreeConfigInfo config;
    private GameFreeViewListener listener;
    private TouchAnimView touchAnimView;
    private GameFreeChooseView chooseView;
    private CanvasGestureController controller;
    /**
     * Offsets in board units. onUpdateValue divides the controller's pixel translation by the
     * scale.
     */
    private float offsetX, offsetY;
    /**
     * The scale at which the box fits; fitBoard caps zoom at eight times it.
     */
    private float minScale = 1f;
    private float toolsTop, toolsBottom;
    /**
     * False until the work is loaded and again after destroy; while false, drawing and touch
     * handling do nothing.
     */
    private boolean ready;
    /**
     * Makes the fit happen only once, whichever of layout and loading finishes last.
     */
    private boolean fitted;
    private boolean erasing;
    /**
     * Remembers that the circle limit was reported, so that the next successful add tells the
     * listener false exactly once.
     */
    private boolean numError;
    /**
     * Last circle selected or added. The selection itself is its isSelect flag, so this can stay
     * non-null while nothing is selected.
     */
    private GameFreeCircleInfo targetCircle;
    /**
     * Circle being dragged after a long press, and its position when the drag began, used to build
     * the undo entry on release.
     */
    private GameFreeCircleInfo dragCircle;
    private float dragStartX, dragStartY;
    private Bitmap bgBitmap;
    /**
     * Entries up to historyIndex are applied and those after it can be redone; −1 means nothing is
     * left to undo.
     */
    private final List<History> history = new ArrayList<>();
    private int historyIndex = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint errorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect srcRect = new Rect();
    private final RectF destRect = new RectF();

    {
        // Runs after the fields are set, which is after BaseUI's constructor has called onInitView.
        errorPaint.setStyle(Paint.Style.STROKE);
        errorPaint.setColor(Color.RED);
    }

    public GameFreeView(Context context) {
        super(context);
    }

    public GameFreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameFreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onInitView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // This runs inside BaseUI's constructor, so only fields with no initializer may be set
        // here; fields with one are assigned again afterwards.
        controller = new CanvasGestureController(context);
        controller.setCanvasListener(new GestureListener());
        controller.setGestureEnabled(true);
        toolsTop = context.getResources().getDimension(R.dimen.game_free_top_height);
        toolsBottom = context.getResources().getDimension(R.dimen.game_free_bottom_height);
    }

    // ---------------------------------------------------------------- load, layout, draw

    /** Reads the work (or starts a new one) off the UI thread; onLoadFinish follows on a worker. */
    @Override
    public void initData(@NonNull final String code) {
        RxJavaUtil.runOnIOToUI(new RxJavaUtil.RxTask<GameFreeConfigInfo>() {
            @Override
            public GameFreeConfigInfo onIOThreadBack() {
                GameFreeConfigInfo info = null;
                try {
                    // Checked before reading; a read that throws is logged and treated as no
                    // stored work.
                    if (Paper.book(BOOK).contains(code)) {
                        info = Paper.book(BOOK).read(code);
                    }
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
                // A stored work with no layers or a non-positive box is replaced by a fresh one
                // under the same code, which overwrites it at the next save.
                if (info == null || info.values().isEmpty() || info.boxWidth <= 0 || info.boxHeight <= 0) {
                    info = newConfig(code);
                }
                // The background is decoded on the IO thread, before the config reaches the UI
                // thread.
                if (FileUtil.exists(info.bgImagePath)) {
                    bgBitmap = BitmapFactory.decodeFile(info.bgImagePath);
                }
                return info;
            }

            @Override
            public void onUIThread(GameFreeConfigInfo info) {
                config = info;
                // Covers the case where layout came first and fitBoard returned early because
                // config was still null.
                fitBoard();
                ready = true;
                ViewCompat.postInvalidateOnAnimation(GameFreeView.this);
                // onLoadFinish runs on an IO thread after ready is set, so the listener has to
                // move any view work to the UI thread itself.
                RxJavaUtil.runOnIOThread((Runnable) () -> {
                    if (listener != null) {
                        listener.onLoadFinish(info);
                    }
                });
            }
        });
    }

    /**
     * A new work has one layer with id 1, the default radius, the first palette colour and the
     * configured texture.
     */
    private static GameFreeConfigInfo newConfig(String code) {
        GameFreeConfigInfo info = new GameFreeConfigInfo();
        info.code = code;
        info.boxWidth = BOX_SIZE;
        info.boxHeight = BOX_SIZE;
        info.baseCircleR = DEFAULT_R;
        info.chooseColor = info.colorList()[0];
        info.chooseTextureId = GameConfigUtil.GAME_CONFIG_TEXTURE_ID.<Integer>value();
        GameFreeLayerInfo layer = new GameFreeLayerInfo();
        layer.id = 1;
        info.values().add(layer);
        return info;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Stores the size that fitBoard checks; it stays zero until the first layout.
        viewWidth = getWidth();
        viewHeight = getHeight();
        if (!fitted) {
            fitBoard();
        }
    }

    /** Fits the board between the top bar and the bottom tools, once both the size and the work are known. */
    private void fitBoard() {
        // Runs once; later size changes don't refit the board.
        if (config == null || viewWidth == 0 || viewHeight == 0 || fitted) {
            return;
        }
        fitted = true;
        controller.setBaseOffsetY(toolsTop);
        RectF viewRect = new RectF(0, toolsTop, viewWidth, viewHeight - toolsBottom);
        // Maps the whole box into the area between the top bar and the bottom tools.
        controller.setRects(new RectF(0, 0, config.boxWidth, config.boxHeight), viewRect);
        minScale = controller.getMinScale();
        controller.setMaxScale(minScale * 8f);
        // Bounds cover the whole view, so the board can be panned under the tool bars.
        controller.setBounds(new RectF(0, 0, viewWidth, viewHeight));
        if (listener != null) {
            listener.onScale(scale, minScale);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        GameFreeConfigInfo config = this.config;
        if (!ready || config == null) {
            return;
        }
        canvas.save();
        // Scaling before translating puts a board point x on screen at (x + offsetX) × scale, the
        // mapping that toBoardX reverses and the overlays repeat.
        canvas.scale(scale, scale);
        canvas.translate(offsetX, offsetY);
        canvas.setDrawFilter(GamePaths.drawFilter);
        paint.setColor(config.bgColor);
        // Only the box is filled; the area around it is left as it is.
        canvas.drawRect(0, 0, config.boxWidth, config.boxHeight, paint);
        Bitmap bg = bgBitmap;
        if (ImageUtil.isOk(bg)) {
            // The shared paint takes the image alpha only for the image and goes back to 255, so
            // circles aren't faded.
            paint.setAlpha(config.bgImageAlpha);
            drawBgImage(canvas, bg, config.boxWidth, config.boxHeight, 1f, paint);
            paint.setAlpha(255);
        }
        // Divided by the scale so the error outline stays 2 px on screen at any zoom; for example,
        // at scale 4 it is 0.5 board units.
        errorPaint.setStrokeWidth(2f / scale);
        synchronized (lock) {
            for (GameFreeLayerInfo layer : config.values()) {
                // A hidden layer is skipped whole, error outlines included.
                if (!layer.isShow) {
                    continue;
                }
                for (GameFreeCircleInfo circle : layer.values()) {
                    drawCircle(canvas, circle.x, circle.y, circle.r, circle.color, circle.textureId, 1f, paint);
                    if (circle.isError) {
                        // The outline follows the radius, which lies inside the larger texture
                        // square.
                        canvas.drawCircle(circle.x, circle.y, circle.r, errorPaint);
                    }
                }
            }
        }
        canvas.restore();
    }

    /** The image centred in the box and scaled to cover it. */
    public static void drawBgImage(Canvas canvas, Bitmap bitmap, float boxWidth, float boxHeight, float scale, Paint paint) {
        // Cover scale: the larger of the two ratios, so the image fills both sides. For example, a
        // 2000×1000 image in a 1000×1000 box gets s = max(0.5, 1) = 1 and is drawn 2000 wide from
        // left −500, with the overflow clipped.
        float s = Math.max(boxWidth / bitmap.getWidth(), boxHeight / bitmap.getHeight()) * scale;
        float w = bitmap.getWidth() * s;
        float h = bitmap.getHeight() * s;
        float left = (boxWidth * scale - w) / 2f;
        float top = (boxHeight * scale - h) / 2f;
        canvas.save();
        // Clips to the box so a covering image doesn't spill outside it.
        canvas.clipRect(0, 0, boxWidth * scale, boxHeight * scale);
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h), paint);
        canvas.restore();
    }

    /** A circle as its tinted texture square; a plain disk of the colour when the texture is missing. */
    private static void drawCircle(Canvas canvas, float x, float y, float r, int color, int textureId, float scale, Paint paint) {
        // scale converts board units for export; on screen it is 1, since the canvas is already
        // transformed.
        float cx = x * scale;
        float cy = y * scale;
        float half = r * TEXTURE_SCALE * scale;
        Bitmap texture = TextureBitmapCache.getTextureTinted(textureId, color);
        if (ImageUtil.isOk(texture)) {
            // The whole texture bitmap is stretched into a square of side 2 × half around the
            // centre.
            canvas.drawBitmap(texture, new Rect(0, 0, texture.getWidth(), texture.getHeight()),
                    new RectF(cx - half, cy - half, cx + half, cy + half), paint);
        } else {
            // setColor also replaces the paint's alpha with the colour's, so the previous alpha is
            // put back after the disk.
            int alpha = paint.getAlpha();
            paint.setColor(color);
            canvas.drawCircle(cx, cy, r * scale, paint);
            paint.setAlpha(alpha);
        }
    }

    /**
     * Draws a free work for export: background colour, background image, then every circle that
     * is not in error, in layer order, with board units multiplied by scale.
     */
    public static void drawToCanvas(Canvas canvas, BaseConfigInfo config, float scale) {
        if (canvas == null || config == null) {
            return;
        }
        canvas.setDrawFilter(GamePaths.drawFilter);
        // drawColor fills the whole canvas, not just the box.
        canvas.drawColor(config.bgColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The export reads the image path from the BaseConfigInfo, decodes it and frees it once
        // drawn.
        if (FileUtil.exists(config.bgImage)) {
            Bitmap bitmap = BitmapFactory.decodeFile(config.bgImage);
            if (ImageUtil.isOk(bitmap)) {
                drawBgImage(canvas, bitmap, config.boxWidth, config.boxHeight, scale, paint);
                ImageUtil.recycled(bitmap);
            }
        }
        for (BaseLayerInfo layerInfo : config.values()) {
            for (BaseCircleInfo circle : layerInfo.values()) {
                // Filtering uses each circle's own isShow and isError flags; layer flags aren't
                // looked at here.
                if (circle.isShow && !circle.isError) {
                    drawCircle(canvas, circle.x, circle.y, circle.r, circle.color, circle.textureId, scale, paint);
                }
            }
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Before loading finishes, touches are taken but ignored.
        if (!ready) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The listener may take the first touch (to close a panel): the gesture is dropped.
            if (listener != null && !listener.onTouchDown()) {
                return false;
            }
        }
        // Every event goes to the controller, which calls back into GestureListener.
        controller.onTouchEvent(event);
        return true;
    }

    private float toBoardX(float x) {
        // Inverse of the draw transform. For example, at scale 2 with offsetX 50, screen x 300
        // maps to 150 − 50 = 100.
        return x / scale - offsetX;
    }

    private float toBoardY(float y) {
        return y / scale - offsetY;
    }

    private class GestureListener extends OnGestureCanvasListener {
        @Override
        public void onUpdateValue(float x, float y, float newScale) {
            // The controller gives a translation in screen pixels; dividing by the new scale gives
            // board units for canvas.translate. For example, x 200 at scale 2 gives offsetX 100.
            offsetX = x / newScale;
            offsetY = y / newScale;
            scale = newScale;
            // The overlays get the same transform, so the fill animation and selection ring stay
            // on their circles.
            if (touchAnimView != null) {
                touchAnimView.updateTransform(offsetX, offsetY, scale);
            }
            if (chooseView != null) {
                chooseView.updateTransform(offsetX, offsetY, scale);
            }
            if (listener != null) {
                listener.onScale(scale, minScale);
            }
            ViewCompat.postInvalidateOnAnimation(GameFreeView.this);
        }

        @Override
        public void onDown(float x, float y) {
            onTap(toBoardX(x), toBoardY(y));
        }

        @Override
        public void onDownLong(float x, float y) {
            float bx = toBoardX(x);
            float by = toBoardY(y);
            // In eraser mode a long press erases at once, and the following drag keeps erasing.
            if (erasing) {
                eraseAt(bx, by);
                return;
            }
            GameFreeCircleInfo circle = findCircleAt(bx, by);
            // A long press on a circle selects it and starts a drag; on empty space it does
            // nothing.
            if (circle != null) {
                selectCircle(circle);
                dragCircle = circle;
                dragStartX = circle.x;
                dragStartY = circle.y;
            }
        }

        @Override
        public void onDrag(float x, float y, float downX, float downY, float dx, float dy) {
            float bx = toBoardX(x);
            float by = toBoardY(y);
            if (erasing) {
                eraseAt(bx, by);
            } else if (dragCircle != null) {
                // Written under the lock because onDraw and save read positions. Error flags
                // aren't updated during the drag, only on release.
                synchronized (lock) {
                    dragCircle.x = bx;
                    dragCircle.y = by;
                }
                updateChooseView();
                ViewCompat.postInvalidateOnAnimation(GameFreeView.this);
            }
        }

        @Override
        public void onTouchUp(int pointerCount) {
            GameFreeCircleInfo circle = dragCircle;
            dragCircle = null;
            // Exact comparison: a hold that never moved records nothing.
            if (circle != null && (circle.x != dragStartX || circle.y != dragStartY)) {
                History change = new History(History.CHANGE);
                // The snapshot is taken after the move, so its x and y are set back to the start;
                // nothing else changes during a drag.
                Snapshot before = new Snapshot(circle);
                before.x = dragStartX;
                before.y = dragStartY;
                change.circles.add(circle);
                change.before.add(before);
                change.after.add(new Snapshot(circle));
                record(change);
                checkErrors(circle, false);
            }
        }
    }

    /**
     * Order matters: erasing first, then picking an existing circle, then clearing the selection
     * and adding on empty space.
     */
    private void onTap(float x, float y) {
        if (config == null) {
            return;
        }
        if (erasing) {
            eraseAt(x, y);
            return;
        }
        GameFreeCircleInfo circle = findCircleAt(x, y);
        if (circle != null) {
            selectCircle(circle);
            return;
        }
        if (targetCircle != null && targetCircle.isSelect) {
            // A tap on empty space first drops the selection; the circle added next becomes
            // targetCircle without being selected.
            cancelSelect();
        }
        // Edges count as inside. Only the centre is checked, so a circle can still stick out,
        // which checkErrors then flags.
        if (x >= 0 && y >= 0 && x <= config.boxWidth && y <= config.boxHeight) {
            addCircle(x, y);
        }
    }

    /** The top circle of the shown layers under the board point, or null. */
    @Nullable
    private GameFreeCircleInfo findCircleAt(float x, float y) {
        synchronized (lock) {
            List<GameFreeLayerInfo> layers = config.values();
            // Walks from the last layer and the last circle, which are drawn on top, so the
            // topmost hit wins. Hits are tested against the radius, not the texture square.
            for (int i = layers.size() - 1; i >= 0; i--) {
                GameFreeLayerInfo layer = layers.get(i);
                if (!layer.isShow) {
                    continue;
                }
                List<GameFreeCircleInfo> circles = layer.values();
                for (int j = circles.size() - 1; j >= 0; j--) {
                    GameFreeCircleInfo circle = circles.get(j);
                    float dx = circle.x - x;
                    float dy = circle.y - y;
                    if (dx * dx + dy * dy <= circle.r * circle.r) {
                        return circle;
                    }
                }
            }
        }
        return null;
    }

    /** The top shown layer, where new circles go; null when every layer is hidden. */
    @Nullable
    private GameFreeLayerInfo currentLayer() {
        List<GameFreeLayerInfo> layers = config.values();
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.get(i).isShow) {
                return layers.get(i);
            }
        }
        return null;
    }

    @Nullable
    private GameFreeLayerInfo findLayer(int id) {
        for (GameFreeLayerInfo layer : config.values()) {
            if (layer.id == id) {
                return layer;
            }
        }
        return null;
    }

    private void selectCircle(GameFreeCircleInfo circle) {
        // The previous target is unmarked, so this path leaves at most one circle selected.
        if (targetCircle != null && targetCircle != circle) {
            targetCircle.isSelect = false;
        }
        circle.isSelect = true;
        targetCircle = circle;
        updateChooseView();
        if (listener != null) {
            listener.chooseCircle(circle);
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void cancelSelect() {
        if (targetCircle != null) {
            // Only the flag is cleared; targetCircle keeps its reference.
            targetCircle.isSelect = false;
        }
        updateChooseView();
        if (listener != null) {
            listener.cancelCircle();
        }
    }

    private void updateChooseView() {
        if (chooseView != null) {
            GameFreeCircleInfo circle = targetCircle;
            // The ring is shown only while the target is actually selected.
            chooseView.setCircle(circle != null && circle.isSelect ? circle : null);
        }
    }

    // ---------------------------------------------------------------- editing

    /** Places a circle at the board point (x, y) with the current colour, texture and radius. */
    @Override
    public void addCircle(int x, int y) {
        // The int form takes board coordinates, not screen pixels, and forwards to the float form.
        addCircle((float) x, (float) y);
    }

    private void addCircle(float x, float y) {
        GameFreeLayerInfo layer = currentLayer();
        // With every layer hidden there is nowhere to add, and the tap is dropped without a
        // report.
        if (layer == null) {
            return;
        }
        // The limit counts circles in every layer. At 3000, each refused add reports true again.
        if (config.getCircleNum() >= MAX_CIRCLE_NUM) {
            numError = true;
            if (listener != null) {
                listener.onCircleNumError(true);
            }
            return;
        }
        if (numError) {
            numError = false;
            if (listener != null) {
                listener.onCircleNumError(false);
            }
        }
        GameFreeCircleInfo circle = new GameFreeCircleInfo();
        circle.x = x;
        circle.y = y;
        circle.r = config.baseCircleR;
        circle.color = config.chooseColor;
        // Luminance weights; for example, pure red (255, 0, 0) gives 76, so rgb(76, 76, 76).
        circle.colorGray = toGray(circle.color);
        circle.textureId = config.chooseTextureId;
        circle.layerId = layer.id;
        // One past the highest position in all layers. For example, positions 0, 1 and 2 give 3.
        circle.position = nextPosition();
        synchronized (lock) {
            // Appended last, so the new circle is drawn and hit-tested on top of its layer.
            layer.values().add(circle);
        }
        targetCircle = circle;
        History add = new History(History.ADD);
        add.circles.add(circle);
        add.layerId = layer.id;
        // Recording drops any redo entries.
        record(add);
        if (touchAnimView != null) {
            touchAnimView.playFillAnim(circle.x, circle.y, circle.r, circle.color);
        }
        if (listener != null) {
            listener.onAddCircle(circle);
        }
        // isAdd is true, so the listener can tell the new circle's error from changes to the
        // others.
        checkErrors(circle, true);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void eraseAt(float x, float y) {
        GameFreeCircleInfo circle = findCircleAt(x, y);
        if (circle == null) {
            return;
        }
        GameFreeLayerInfo layer = findLayer(circle.layerId);
        // A circle whose layerId matches no layer is left alone.
        if (layer == null) {
            return;
        }
        History remove = new History(History.REMOVE);
        remove.circles.add(circle);
        remove.layerId = layer.id;
        // The index is saved so an undo puts the circle back at the same depth.
        remove.index = layer.values().indexOf(circle);
        synchronized (lock) {
            layer.values().remove(circle);
        }
        circle.isSelect = false;
        record(remove);
        if (listener != null) {
            listener.onRemoveCircle(circle);
        }
        // The erased circle is in no layer now, so checkErrors clears its own flag and rechecks
        // the circles that overlapped it.
        checkErrors(circle, false);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private int nextPosition() {
        int position = 0;
        for (GameFreeLayerInfo layer : config.values()) {
            for (GameFreeCircleInfo circle : layer.values()) {
                position = Math.max(position, circle.position + 1);
            }
        }
        return position;
    }

    private static int toGray(int color) {
        int gray = (int) (Color.red(color) * 0.299f + Color.green(color) * 0.587f + Color.blue(color) * 0.114f);
        return Color.rgb(gray, gray, gray);
    }

    /**
     * Marks every circle that leaves the board or overlaps another circle of its layer, and tells
     * the listener about each circle whose state changed (the changed circle first). A changed
     * circle that has left its layer (erased, or its adding undone) is no longer in error.
     */
    private void checkErrors(GameFreeCircleInfo changed, boolean isAdd) {
        List<GameFreeCircleInfo> turned = new ArrayList<>();
        boolean onBoard = false;
        synchronized (lock) {
            // Every circle is checked again, against every other circle of its layer, on each
            // call.
            for (GameFreeLayerInfo layer : config.values()) {
                List<GameFreeCircleInfo> circles = layer.values();
                for (GameFreeCircleInfo circle : circles) {
                    // Tells whether the changed circle is still in some layer.
                    onBoard |= circle == changed;
                    // A circle has to lie fully inside the box, though touching an edge is
                    // allowed. For example, with a 1000-unit box, x 980 and r 30 reach 1010 and
                    // are in error.
                    boolean error = circle.x - circle.r < 0 || circle.y - circle.r < 0
                            || circle.x + circle.r > config.boxWidth || circle.y + circle.r > config.boxHeight;
                    for (int i = 0; i < circles.size() && !error; i++) {
                        GameFreeCircleInfo other = circles.get(i);
                        if (other != circle) {
                            float dx = other.x - circle.x;
                            float dy = other.y - circle.y;
                            float min = other.r + circle.r;
                            // Strict comparison, so circles that only touch are not in error. For
                            // example, two r 30 circles 60 apart give 3600 < 3600, which is false.
                            error = dx * dx + dy * dy < min * min;
                        }
                    }
                    if (error != circle.isError) {
                        circle.isError = error;
                        turned.add(circle);
                    }
                }
            }
            // A changed circle found in no layer (erased, or its adding undone) is cleared, so it
            // isn't flagged when it comes back.
            if (!onBoard && changed.isError) {
                changed.isError = false;
                turned.add(changed);
            }
        }
        if (listener == null) {
            return;
        }
        // Moves the changed circle to the front of the reports.
        if (turned.remove(changed)) {
            turned.add(0, changed);
        }
        for (GameFreeCircleInfo circle : turned) {
            listener.onCircleError(circle, isAdd && circle == changed);
        }
    }

    /** Sets the colour of new circles, and of the selected circle (or its group). */
    public void setBaseTexture(int color) {
        setBaseTexture(color, config.chooseTextureId);
    }

    /** Sets the colour and texture of new circles, and of the selected circle (or its group). */
    @Override
    public void setBaseTexture(int color, int textureId) {
        if (config == null) {
            return;
        }
        // Stored even with nothing selected, so the next new circles use them.
        config.chooseColor = color;
        config.chooseTextureId = textureId;
        GameFreeCircleInfo target = targetCircle;
        if (target == null || !target.isSelect) {
            return;
        }
        History change = new History(History.CHANGE);
        synchronized (lock) {
            for (GameFreeLayerInfo layer : config.values()) {
                for (GameFreeCircleInfo circle : layer.values()) {
                    // In group mode every circle with the target's old colour and texture changes
                    // too, across all layers, hidden ones included.
                    boolean sameGroup = config.isGroupSwitch
                            && circle.color == target.color && circle.textureId == target.textureId;
                    if (circle != target && !sameGroup) {
                        continue;
                    }
                    change.circles.add(circle);
                    change.before.add(new Snapshot(circle));
                }
            }
            // The snapshots are all taken before anything is written. Writing in the first loop
            // would change the target's colour and stop later circles from matching it.
            for (GameFreeCircleInfo circle : change.circles) {
                circle.color = color;
                circle.colorGray = toGray(color);
                circle.textureId = textureId;
                change.after.add(new Snapshot(circle));
            }
        }
        record(change);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /** The radius of new circles and of the selected one; false when out of range. */
    @Override
    public boolean setBaseCircleR(float rad) {
        // A value out of range is refused without being stored; for example 7.5 returns false
        // while 8 is accepted.
        if (config == null || rad < MIN_R || rad > MAX_R) {
            return false;
        }
        config.baseCircleR = rad;
        GameFreeCircleInfo target = targetCircle;
        // Only a selected target whose radius actually differs is changed and recorded; errors are
        // checked again because the new size may overlap.
        if (target != null && target.isSelect && target.r != rad) {
            History change = new History(History.CHANGE);
            change.circles.add(target);
            change.before.add(new Snapshot(target));
            synchronized (lock) {
                target.r = rad;
            }
            change.after.add(new Snapshot(target));
            record(change);
            checkErrors(target, false);
            updateChooseView();
            ViewCompat.postInvalidateOnAnimation(this);
        }
        return true;
    }

    @Override
    public void toEraser(boolean isEraser) {
        // The old mode is kept so onCloseEraser fires only on a change from erasing to not
        // erasing.
        boolean wasErasing = erasing;
        erasing = isEraser;
        // Turning the eraser on drops the selection, so no selected circle stays while circles are
        // erased.
        if (isEraser && targetCircle != null && targetCircle.isSelect) {
            cancelSelect();
        }
        if (wasErasing && !isEraser && listener != null) {
            listener.onCloseEraser();
        }
    }

    public boolean isErasing() {
        return erasing;
    }

    @Override
    public void setGroupSwitch(boolean isOpen) {
        if (config != null) {
            config.isGroupSwitch = isOpen;
        }
    }

    // ---------------------------------------------------------------- layers and background

    /** Adds a layer on top (at most 3); new circles go to it. */
    @Override
    public boolean addLayer() {
        if (config == null || config.values().size() >= MAX_LAYER_NUM) {
            return false;
        }
        // The new id is one past the highest, so ids stay unique; for example, ids 1 and 2 give 3.
        int id = 0;
        for (GameFreeLayerInfo layer : config.values()) {
            id = Math.max(id, layer.id);
        }
        GameFreeLayerInfo layer = new GameFreeLayerInfo();
        layer.id = id + 1;
        synchronized (lock) {
            config.values().add(layer);
        }
        // No redraw is needed, since an empty layer draws nothing.
        return true;
    }

    /** Shows or hides the layer with this id; a hidden layer can't be touched and takes no new circles. */
    @Override
    public void changeLayerState(int id, boolean isShow) {
        if (config == null) {
            return;
        }
        GameFreeLayerInfo layer = findLayer(id);
        if (layer == null) {
            return;
        }
        layer.isShow = isShow;
        // Hiding the selected circle's layer drops the selection, so its ring doesn't float over a
        // hidden layer.
        if (!isShow && targetCircle != null && targetCircle.layerId == id && targetCircle.isSelect) {
            cancelSelect();
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void setBgColor(int color) {
        if (config != null) {
            config.bgColor = color;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public int[] getBgColorArray() {
        // A copy, so callers can't change the palette.
        return BG_COLORS.clone();
    }

    @Override
    public void setBgImage(@NonNull String path, @NonNull Bitmap bitmap) {
        Bitmap old = bgBitmap;
        bgBitmap = bitmap;
        // The old bitmap is recycled unless the same object is passed again.
        if (old != bitmap) {
            ImageUtil.recycled(old);
        }
        config.bgImagePath = path;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void changeBgAlpha(int alpha) {
        if (config != null) {
            // Clamped to 0–255; for example 300 becomes 255.
            config.bgImageAlpha = Math.max(0, Math.min(255, alpha));
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void delBgImage() {
        if (config == null) {
            return;
        }
        // Deletes the image file from storage as well, not just from the work.
        FileUtil.delFileIfExists(config.bgImagePath);
        config.bgImagePath = null;
        Bitmap old = bgBitmap;
        bgBitmap = null;
        ImageUtil.recycled(old);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /** Centres the circle on the screen and selects it. */
    @Override
    public void moveToCircle(@NonNull GameFreeCircleInfo circle) {
        // Pans at the current scale so the circle's centre lands in the middle of the area between
        // the tool bars. For example, with height 2000, top 200 and bottom 400, the centre goes to
        // y 900, halfway between 200 and 1600.
        float x = viewWidth / 2f - circle.x * scale;
        float y = (viewHeight + toolsTop - toolsBottom) / 2f - circle.y * scale;
        controller.panTo(x, y);
        selectCircle(circle);
    }

    // ---------------------------------------------------------------- history

    private void record(History entry) {
        // Drops the redo tail; for example, with 5 entries and index 2, entries 3 and 4 are
        // removed.
        while (history.size() > historyIndex + 1) {
            history.remove(history.size() - 1);
        }
        history.add(entry);
        historyIndex = history.size() - 1;
        if (listener != null) {
            listener.onUndoChange(true);
            listener.onRedoChange(false);
        }
    }

    /** Takes back the last change; true while there is more to take back. */
    @Override
    public boolean undo() {
        if (config == null || historyIndex < 0) {
            return false;
        }
        // The entry at the index is taken back and the index then steps down one.
        History entry = history.get(historyIndex--);
        apply(entry, true);
        if (listener != null) {
            listener.onRedoChange(true);
            listener.onUndoChange(historyIndex >= 0);
        }
        return historyIndex >= 0;
    }

    /** Does again the last change taken back; true while there is more to do again. */
    @Override
    public boolean redo() {
        if (config == null || historyIndex >= history.size() - 1) {
            return false;
        }
        History entry = history.get(++historyIndex);
        apply(entry, false);
        boolean more = historyIndex < history.size() - 1;
        if (listener != null) {
            listener.onUndoChange(true);
            listener.onRedoChange(more);
        }
        return more;
    }

    private void apply(History entry, boolean undo) {
        GameFreeCircleInfo circle = entry.circles.get(0);
        // True when an ADD is redone or a REMOVE is undone; false for the other two cases.
        boolean add = (entry.type == History.ADD) != undo;
        if (entry.type == History.CHANGE) {
            synchronized (lock) {
                // circles, before and after are parallel lists, so index i restores circle i.
                for (int i = 0; i < entry.circles.size(); i++) {
                    (undo ? entry.before : entry.after).get(i).restore(entry.circles.get(i));
                }
            }
            // Also fires for moves and recolours of the selected circle, not only for resizes.
            if (circle == targetCircle && circle.isSelect && listener != null) {
                listener.onCircleSizeChange(circle);
            }
            updateChooseView();
        } else {
            GameFreeLayerInfo layer = findLayer(entry.layerId);
            if (layer != null) {
                synchronized (lock) {
                    if (add) {
                        // An undone REMOVE goes back to its old index, and a redone ADD goes to
                        // the end. The index is clamped to the current size; for example, index 5
                        // in a layer of 3 inserts at 3.
                        int index = entry.type == History.REMOVE ? entry.index : layer.values().size();
                        layer.values().add(Math.min(Math.max(index, 0), layer.values().size()), circle);
                    } else {
                        layer.values().remove(circle);
                    }
                }
                // A circle taken off the board can't stay selected.
                if (!add && circle == targetCircle && circle.isSelect) {
                    cancelSelect();
                }
                if (listener != null) {
                    if (add) {
                        listener.onAddCircle(circle);
                    } else {
                        listener.onRemoveCircle(circle);
                    }
                }
            }
        }
        // Runs even when the layer wasn't found, so flags stay in step with the lists.
        checkErrors(circle, false);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /** One undoable step: a circle added or removed, or circles changed (moved, resized, recoloured). */
    private static class History {
        static final int ADD = 0;
        static final int REMOVE = 1;
        static final int CHANGE = 2;
        final int type;
        /**
         * layerId and index are used only by ADD and REMOVE entries.
         */
        int layerId;
        int index;
        /**
         * The live circle objects. For CHANGE, before and after hold one snapshot per circle in
         * the same order.
         */
        final List<GameFreeCircleInfo> circles = new ArrayList<>();
        final List<Snapshot> before = new ArrayList<>();
        final List<Snapshot> after = new ArrayList<>();

        History(int type) {
            this.type = type;
        }
    }

    /**
     * Copies only geometry, colour and texture; layer, position, selection and error flags are not
     * saved or restored.
     */
    private static class Snapshot {
        float x, y, r;
        int color, colorGray, textureId;

        Snapshot(GameFreeCircleInfo circle) {
            x = circle.x;
            y = circle.y;
            r = circle.r;
            color = circle.color;
            colorGray = circle.colorGray;
            textureId = circle.textureId;
        }

        void restore(GameFreeCircleInfo circle) {
            circle.x = x;
            circle.y = y;
            circle.r = r;
            circle.color = color;
            circle.colorGray = colorGray;
            circle.textureId = textureId;
        }
    }

    // ---------------------------------------------------------------- save, accessors

    /**
     * Writes the work to Paper (one retry), first with a thumbnail when withImage. A new work
     * with no circle is not written. Runs on the IO thread.
     */
    @Override
    public boolean save(boolean withImage) {
        GameFreeConfigInfo config = this.config;
        if (config == null || config.code == null) {
            return false;
        }
        // Counting, drawing the thumbnail and writing all happen under the lock, so circles can't
        // change partway.
        synchronized (lock) {
            if (config.getCircleNum() == 0 && !Paper.book(BOOK).contains(config.code)) {
                return false;
            }
            if (withImage) {
                // The thumbnail is at most 580 px wide, with the height in proportion. For
                // example, a 1000×1000 box gives 580×580 at scale 0.58.
                int width = (int) Math.min(580, config.boxWidth);
                int height = (int) (config.boxHeight * width / config.boxWidth);
                if (width > 0 && height > 0) {
                    try {
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        drawToCanvas(new Canvas(bitmap), new BaseConfigInfo(config), width / config.boxWidth);
                        String path = GamePaths.getGameFreeIndexImageDir() + config.code + ".png";
                        ImageUtil.saveBitmap(bitmap, path);
                        ImageUtil.recycled(bitmap);
                        config.imagePath = path;
                    } catch (OutOfMemoryError e) {
                        LogUtil.exception(e);
                    }
                }
            }
            try {
                Paper.book(BOOK).write(config.code, config);
            } catch (Exception e) {
                // The write is tried a second time after any exception; only a second failure
                // returns false.
                try {
                    Paper.book(BOOK).write(config.code, config);
                } catch (Exception e1) {
                    LogUtil.exception(e1);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public GameFreeConfigInfo getConfig() {
        return config;
    }

    @Nullable
    @Override
    public GameFreeCircleInfo getTargetCircleInfo() {
        return targetCircle;
    }

    @Override
    public void setGameFreeChooseView(@NonNull GameFreeChooseView view) {
        this.chooseView = view;
    }

    @Override
    public void setTouchAnimView(@NonNull TouchAnimView view) {
        this.touchAnimView = view;
    }

    public void setGameFreeViewListener(GameFreeViewListener listener) {
        this.listener = listener;
    }

    /** Stops drawing and frees the background bitmap. */
    @Override
    public void destroy() {
        // Clearing ready stops drawing and touch handling; the config is kept.
        ready = false;
        Bitmap old = bgBitmap;
        bgBitmap = null;
        ImageUtil.recycled(old);
    }
}
