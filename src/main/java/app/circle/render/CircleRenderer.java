/*
 * Draws the circles of a game config onto a Canvas under a shared pan and zoom, each either as a
 * spinning tinted texture over a filled disc or as an animated star sprite. setConfig or
 * setFreeConfig rebuilds the `circles` list and starts CircleTimerTask, which on each tick marks
 * some shown circles as landed with a random offset. onDraw draws only landed, visible circles,
 * and drawStar clears landed when the star animation ends, so the timer and the draw path take
 * turns over that flag. onDraw, the config setters and the timer task lock the list before using
 * it. Star frames come from a private LRU bitmap cache and textures from TextureBitmapCache.
 */
package app.circle.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.LruCache;

import com.ixtafen.color.diamond.superui.model.config.BaseCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game.CircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game.GameConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeLayerInfo;
import com.tjbaobao.framework.utils.BaseTimerTask;
import com.tjbaobao.framework.utils.DeviceUtil;
import com.tjbaobao.framework.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class CircleRenderer {
    /**
     * onDraw, both config setters and CircleTimerTask lock on this list before reading or changing
     * it.
     */
    private final List<CircleState> circles = new ArrayList<>();
    /**
     * Read once when the class loads and used as the culling bounds in screen pixels.
     */
    private static final int screenWidth = DeviceUtil.getScreenWidth();
    private static final int screenHeight = DeviceUtil.getScreenHeight();
    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * The capacity is in bytes because sizeOf returns getByteCount: a 256 MB heap limit gives
     * about 42.7 MB of star frames.
     */
    private static final int cacheSize = maxMemory / 6;
    private OnUpdateListener listener;
    private float offsetX;
    private float offsetY;
    private float scale;

    private LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            if (evicted && oldValue != null && !oldValue.isRecycled()) {
                oldValue.recycle();
            }
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // A null or recycled bitmap weighs 0, so it never pushes other entries out.
            if (value != null && !value.isRecycled()) {
                return value.getByteCount();
            }
            return 0;
        }
    };

    private Paint paint;

    private Paint colorPaint;

    /**
     * Number of star frames: star_0.png to star_31.png are preloaded, and drawStar wraps the frame
     * index at this count.
     */
    private int frameCount = 32;

    /**
     * Starts true, so the first onDraw notifies the listener once even when nothing is drawable.
     */
    private boolean dirty = true;
    private CircleTimerTask timerTask = new CircleTimerTask();
    private boolean paused = false;

    public CircleRenderer() {
        paint = new Paint();
        paint.setAntiAlias(true);
        colorPaint = new Paint();
        colorPaint.setAntiAlias(true);

        // Preloads every star frame into bitmapCache so that later draws find them there.
        for (int i = 0; i < frameCount; i++) {
            loadStarFrame(i);
        }
    }

    /**
     * Created on first use and shared by both draw methods; each draw starts with setTranslate,
     * which replaces the whole matrix.
     */
    private Matrix matrix;

    private void drawCircleTexture(Canvas canvas, CircleState circle) {
        if (matrix == null) {
            matrix = new Matrix();
        }

        float x, y, r;

        BaseCircleInfo info = circle.info;
        // The offset is added in world units before scaling: x 100, offsetX 20 and scale 1.5 put
        // the centre at 180 px.
        x = info.x + offsetX;
        y = info.y + offsetY;
        r = info.r;

        float left = (x - r) * scale;
        float top = (y - r) * scale;

        Bitmap bitmap = TextureBitmapCache.getTextureTinted(info.textureId, info.color);

        if (ImageUtil.isOk(bitmap)) {
            // This local scale shadows the field; it fits the texture width to the on-screen
            // diameter, e.g. r 50, field scale 2 and a 400 px texture give 0.5 and a 200 px draw.
            float scale = info.r * 2 * this.scale / bitmap.getWidth();
            // Skips the circle when its scaled box lies wholly off screen; left and top are the
            // box's top-left corner in screen pixels.
            if (bitmap.getWidth() * scale + left < 0 || bitmap.getHeight() * scale + top < 0 || left > screenWidth || top > screenHeight) {
                return;
            }
            // The order matters: translate to the corner, scale about that corner so it stays put,
            // then rotate about the circle centre in screen pixels.
            matrix.setTranslate(left, top);
            matrix.postScale(scale, scale, left, top);
            matrix.postRotate(circle.rotation, x * this.scale, y * this.scale);

            // The colorPaint disc is drawn first, so the texture lies on top of it.
            canvas.drawCircle(x * this.scale, y * this.scale, info.r * this.scale, colorPaint);
            canvas.drawBitmap(bitmap, this.matrix, null);
            // Rotation grows by the state's scale, 1 degree per draw by default, so spin speed
            // follows the redraw rate.
            circle.rotation += circle.scale;
        }
    }

    private void drawStar(Canvas canvas, CircleState circle) {
        if (matrix == null) {
            matrix = new Matrix();
        }

        float x, y, r;
        BaseCircleInfo info = circle.info;
        x = info.x + offsetX;
        y = info.y + offsetY;
        r = info.r;

        float left = (x - r) * scale;
        float top = (y - r) * scale;

        Bitmap bitmap = null;

        // The fractional frame is truncated, so each frame image is shown for two draws.
        bitmap = loadStarFrame((int) circle.frame);

        if (ImageUtil.isOk(bitmap)) {
            // Star size is 15% of the screen width, whatever the radius or zoom: a 1080 px screen
            // and a 200 px frame give 0.81.
            float scale = DeviceUtil.getScreenWidth() * 0.15f / bitmap.getWidth();
            if (bitmap.getWidth() * scale + left < 0
                    || bitmap.getHeight() * scale + top < 0
                    || left > screenWidth
                    || top > screenHeight) {
                return;
            }
            // The pivot below leaves out the star offset, so the offset is multiplied by the star
            // scale as well.
            matrix.setTranslate(left + circle.offsetX, top + circle.offsetY);
            matrix.postScale(scale, scale, left, top);
            canvas.drawBitmap(bitmap, this.matrix, paint);
            // Half a frame per draw: 32 frames take 64 draws, then the frame wraps and the star is
            // not drawn until the timer lands it again.
            circle.frame += 0.5f;
            if (circle.frame >= frameCount) {
                circle.frame = 0;
                circle.landed = false;
            }
        }
    }

    private Bitmap loadStarFrame(int frameIndex) {
        String fileName = "star_" + frameIndex + ".png";
        // Keyed by file name only; a miss or a recycled entry reloads the file and caches it
        // again, while a failed load returns null and caches nothing.
        Bitmap bitmap = bitmapCache.get(fileName);
        if (!ImageUtil.isOk(bitmap)) {
            bitmap = ImageUtil.getBitmap("anim_frame/star/" + fileName);
            if (bitmap != null) {
                bitmapCache.put(fileName, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Replaces every circle state; a null config leaves the current circles as they are.
     */
    public void setConfig(GameConfigInfo config) {
        if (config == null) return;
        synchronized (circles) {
            circles.clear();
            for (CircleInfo circleInfo : config.valuesAll()) {
                CircleState state = new CircleState();
                // Each state gets its own BaseCircleInfo built from its config entry.
                state.info = state.fromConfig(circleInfo);
                circles.add(state);
            }
            // The new states start not landed, so nothing is drawn until this timer task lands
            // some of them.
            timerTask.startTimer(0L, 1000L);
            notifyUpdate();
        }
    }

    public void setFreeConfig(GameFreeConfigInfo config) {
        if (config == null) return;
        synchronized (circles) {
            circles.clear();
            // Layers are flattened in iteration order, so the indexes used by showCircle run
            // across all layers.
            for (GameFreeLayerInfo layer : config.values()) {
                for (GameFreeCircleInfo circleInfo : layer.values()) {
                    CircleState state = new CircleState();
                    state.info = state.fromFreeConfig(circleInfo);
                    circles.add(state);
                }
            }
            timerTask.startTimer(0L, 1000L);
            notifyUpdate();
        }
    }

    public void onDraw(Canvas canvas) {
        if (paused) return;
        synchronized (circles) {
            for (CircleState state : circles) {
                BaseCircleInfo info = state.info;
                // Hidden, unlanded, unshown or failed circles are skipped but keep their frame and
                // rotation.
                if (!state.visible
                        || !state.landed
                        || !info.isShow
                        || info.isError) {
                    continue;
                }
                // Mode 0 draws the texture; any other mode, including the initial -1 and the
                // timer's 1, draws a star frame.
                if (state.mode == 0) {
                    drawCircleTexture(canvas, state);
                } else {
                    drawStar(canvas, state);
                }
                // Any drawn circle sets dirty, so the listener is notified after every frame in
                // which something was drawn.
                dirty = true;
            }
        }
        // Runs after the lock is released; resetting dirty means a frame with nothing drawn sends
        // no update.
        if (dirty) {
            dirty = false;
            notifyUpdate();
        }
    }

    /** Stops the star timer that setConfig started. */
    public void stopTimer() {
        timerTask.stopTimer();
    }

    public void notifyUpdate() {
        if (listener != null) listener.onUpdate();
    }

    /**
     * x and y are pan offsets in world units and scale is the zoom; all three take effect on the
     * next draw.
     */
    public void setTransform(float x, float y, float scale) {
        this.offsetX = x;
        offsetY = y;
        this.scale = scale;
        notifyUpdate();
    }

    /**
     * Hides without removing, so each state keeps its index and showCircle can restore it.
     */
    public void hideAll() {
        for (CircleState state : circles) {
            state.visible = false;
        }
    }

    public void setColor(int color) {
        colorPaint.setColor(color);
    }

    /**
     * Per-circle animation state kept beside its config; landed marks a running star animation and
     * frame is its fractional frame index.
     */
    private class CircleState {
        boolean landed = false;
        BaseCircleInfo info;
        int mode = -1;
        float frame;

        /**
         * Random star offset in [-r, r), added to the circle's top-left corner when the star is
         * drawn.
         */
        float offsetX;
        float offsetY;

        /**
         * Used as the rotation step for each texture draw, not as a size.
         */
        float scale = 1;
        float rotation = 0;

        boolean visible = true;

        BaseCircleInfo fromConfig(CircleInfo info) {
            return new BaseCircleInfo(info);
        }

        BaseCircleInfo fromFreeConfig(GameFreeCircleInfo info) {
            return new BaseCircleInfo(info);
        }
    }

    public interface OnUpdateListener {
        void onUpdate();
    }

    public void setOnUpdateListener(OnUpdateListener onCircleUpdateListener) {
        listener = onCircleUpdateListener;
    }

    /**
     * id is the index in the order the config setters added states; an id out of range is ignored.
     */
    public void showCircle(int id) {
        if (id >= 0 && id < circles.size()) {
            CircleState state = circles.get(id);
            state.visible = true;
        }
    }

    // Randomly starts star animations at offsets inside visible circles, at most five at a time
    private class CircleTimerTask extends BaseTimerTask {
        @Override
        public void run() {
            synchronized (circles) {
                // Counts landed circles met so far in list order, including ones landed on this
                // tick; a circle may land only while fewer than five came before it.
                int landedCount = 0;
                for (CircleState circle : circles) {
                    BaseCircleInfo info = circle.info;

                    if (info.isShow && !info.isError && !circle.landed) {
                        if (landedCount < 5) {
                            // Mode becomes 1 even when the roll below fails.
                            circle.mode = 1;
                            float x, y;
                            // rand lies in [0, size), so each eligible circle lands with a
                            // 3-in-size chance per tick: 30 circles give 10%, and with three or
                            // fewer it always lands.
                            int rand = (int) (Math.random() * circles.size());
                            if (rand < 3) {
                                // The offsets are uniform in [-r, r) on each axis.
                                x = (float) (-info.r + Math.random() * info.r * 2);
                                y = (float) (-info.r + Math.random() * info.r * 2);

                                circle.offsetX = x;
                                circle.offsetY = y;

                                circle.landed = true;
                            }
                        }
                        // Returning here releases the lock and skips notifyUpdate for this tick.
                        if (isCancel) return;
                    }
                    if (circle.landed) {
                        landedCount++;
                    }
                }
                notifyUpdate();
            }
        }
    }
}
