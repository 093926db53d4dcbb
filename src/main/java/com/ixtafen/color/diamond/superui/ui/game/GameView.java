package com.ixtafen.color.diamond.superui.ui.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.diamond.art.color.by.number.R;
import com.ixtafen.color.diamond.superui.listener.GameViewListener;
import com.ixtafen.color.diamond.superui.listener.OnGestureCanvasListener;
import com.ixtafen.color.diamond.superui.model.config.BaseCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.BaseConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.BaseLayerInfo;
import com.ixtafen.color.diamond.superui.model.config.game.CircleHistoryInfo;
import com.ixtafen.color.diamond.superui.model.config.game.CircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game.GameConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.game.LayerInfo;
import com.ixtafen.color.diamond.superui.model.config.res.GameResInfo;
import com.ixtafen.color.diamond.superui.model.ui.ColorInfo;
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil;
import com.google.gson.Gson;
import com.tjbaobao.framework.entity.PointF;
import com.tjbaobao.framework.ui.base.BaseUI;
import com.tjbaobao.framework.utils.ConstantUtil;
import com.tjbaobao.framework.utils.Equation;
import com.tjbaobao.framework.utils.FileUtil;
import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.LogUtil;
import com.tjbaobao.framework.utils.OKHttpUtil;
import com.tjbaobao.framework.utils.RxJavaUtil;
import com.tjbaobao.framework.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import io.paperdb.Paper;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import task.SaveConfigTask;
import task.QuickSaveTask;
import task.FinishGameTask;

import org.json.JSONArray;
import org.json.JSONException;

import app.puzzle.CanvasGestureController;
import app.puzzle.GamePaths;

import app.circle.render.CurrentPathHolder;
import app.circle.render.TextureBitmapCache;

import app.dao.GameConfigDao;
import app.dao.ImageDao;

import model.ImageConfig;
import model.ImageObject;

import cipher.Cipher;
import cipher.CipherImpl;

/**
 * viewWidth, viewHeight and context are not declared here; they come from BaseUI, and viewWidth
 * and viewHeight are set in onLayout before any sizing math runs.
 */
public class GameView extends BaseUI {
    /**
     * Texture id used as bgType for new tints. It starts from the persisted setting,
     * loadConfigData replaces it with the config's value, and applyTexture and selectGroup read it
     * again from the setting.
     */
    private int textureId = GameConfigUtil.GAME_CONFIG_TEXTURE_ID.getValue();
    private GameViewListener listener;
    private GameConfigInfo config;
    /**
     * Last texture applied to each group id. initGroups fills it from correctly tinted circles,
     * tintGroupAndCollect updates it, and getGroupBgType falls back to the global texture when a
     * group is missing or holds -1.
     */
    private Map<Integer, Integer> groupBgTypes;


    private Paint textPaint;


    /**
     * Digit bitmaps keyed "textSize_digit" (for example "101_7"), created on first use by
     * drawGroupNumber and recycled in destroy.
     */
    private Map<String, Bitmap> numberBitmapCache;
    /**
     * Disc bitmaps keyed "f_size" for the chosen group and "s_size" for the others, because the
     * two kinds have different fill colours but can share a size.
     */
    private Map<String, Bitmap> circleBitmapCache;


    /**
     * configKey names the saved state in the Paper "config" book and in GameConfigDao;
     * resourcePath is the encrypted puzzle file; configName is used to look up the ImageDao entry
     * and is stored as the saved record's name.
     */
    private String configKey, resourcePath, configName;

    /**
     * Set when no usable config could be loaded or built; it blocks touch handling, saving,
     * history and texture changes.
     */
    private boolean invalid;
    private GameAnimView animView;
    private TouchAnimView touchAnimView;

    /**
     * minScale is the scale at which the whole box fits between the toolbars; scale is the current
     * zoom reported by the controller.
     */
    private float minScale;
    private float scale;
    /**
     * srcRect and destRect are recomputed on every frame to copy the visible part of the main
     * bitmap; viewRect clips drawing below the top toolbar.
     */
    private Rect srcRect;
    private RectF destRect;
    private RectF viewRect;
    private float offsetX, offsetY;

    /**
     * chooseGroup is the selected colour group; lastGroup holds the previously selected group, so
     * refreshGroup can repaint both sets of discs.
     */
    private int chooseColor;
    private int chooseGroup = 0;
    private int lastGroup = 0;
    /**
     * Grey fill used for untinted discs of the selected group, so they stand out from the white
     * discs of other groups.
     */
    private static final int groupFillColor = Color.parseColor("#bbbbbb");

    private CanvasGestureController controller;

    /**
     * Integer size of the config box; the main bitmap has exactly this size in pixels, and content
     * coordinates run from 0 to these values.
     */
    private int contentWidth;
    private int contentHeight;

    private Canvas mainCanvas;
    private Bitmap mainBitmap;


    /**
     * Set to true on the UI thread only after loading finishes; until then onDraw draws nothing
     * and onTouchEvent ignores input.
     */
    private boolean ready;
    /**
     * Height reserved for the tool bars. layoutScale subtracts it twice from the view height to
     * fit the board and uses it as the controller's base Y offset.
     */
    private float toolsHeight;
    private PaintFlagsDrawFilter drawFilter;
    private Paint strokePaint;
    private Paint fillPaint;
    /**
     * Background colour of the board. onLayout tells the listener whether it differs from -1, and
     * setColorBg stores it in the config.
     */
    private int colorBg = 0;
    /**
     * In tutorial mode a tap at low zoom tints directly instead of zooming in, and saving and the
     * game-finish flow are skipped.
     */
    private boolean tutorialModel = false;
    private boolean cantTinting = false;
    /**
     * When set, onDown returns before tinting, so only drags and long presses reach tintAt.
     */
    private boolean onlyMoveTinting = false;

    /**
     * Undo stack. historyIndex points at the last applied entry and is -1 when nothing can be
     * undone; entries after it are the redo tail.
     */
    private List<CircleHistoryInfo> history;
    private int historyIndex;
    private boolean locked;

    /**
     * Reduced copy of the board, at most 1080 pixels wide. onDraw fades it over the main image
     * near minimum zoom, and it is kept up to date alongside the main canvas.
     */
    private Bitmap miniBitmap;
    private Canvas miniCanvas;
    private Rect miniSrcRect;
    private float miniScale;

    /**
     * Highlight mode. While true, onDraw washes the board white and redraws the touched group or
     * circle on top, and the next tap only leaves this mode.
     */
    private boolean tinting = false;
    /**
     * True means a texture change applies to every correctly tinted circle of the group; false
     * means only the touched circle changes.
     */
    private boolean tintingType = GameConfigUtil.GAME_CONFIG_IS_TINTING.value();
    /**
     * Identify the tinted circle the player last pressed. They select what highlight mode shows
     * and what applyTexture retextures, and setTinting(false) resets them.
     */
    private int touchId = -1;
    private int touchLayer = -1;
    private int touchGroup = -1;
    private CircleInfo touchCircle = null;
    /**
     * Translucent white wash drawn over the whole board in highlight mode.
     */
    private int overlayColor = Color.parseColor("#88FFFFFF");
    private Paint reusablePaint = new Paint();

    /**
     * Reused rectangles and matrix, so drawing does not allocate objects on every frame.
     */
    private Rect numberSrcRect = null;
    private RectF numberDestRect = null;
    private Matrix matrix = null;
    private Rect tmpSrcRect = new Rect();
    private RectF tmpDestRect = new RectF();

    /**
     * touchDown is true for a first press or long press and false while dragging; several tintAt
     * branches run only on a press.
     */
    private boolean touchDown = false;
    /**
     * Key of the last circle handled in this gesture, built as layerPosition*10000+id, so a drag
     * over one circle acts on it only once.
     */
    private int lastTouchKey = -1;
    /**
     * Decided by the first circle of a gesture: 2 when that circle is tinted wrongly, 1 otherwise,
     * and -1 before any circle is touched. Later circles in a drag are painted in state 1 and only
     * cleared in state 2.
     */
    private int errorState = -1;

    /**
     * Transfer mode set on reusablePaint for the square pass at the start of refreshCircle and
     * drawCircleClipped.
     */
    private PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    /**
     * 上一次填充的图块组
     */
    private int lastFillGroup = -1;
    /**
     * 上一次填充的图块时间
     */
    private long lastFillTime = 0;
    private boolean dirty = false;
    /**
     * Time of the last throttled save; 0 means none has been scheduled yet.
     */
    private long lastSaveTime = 0;
    private boolean loaded = false;
    /**
     * Controller minimum scale saved by setTutorialScaleAndCenter, so resetControllerState can
     * restore it.
     */
    private float tutorialScale = 1;
    /**
     * Makes onLayout start loading only once, however often the layout runs afterwards.
     */
    private boolean layoutSetDone = false;


    public GameView(Context context) {
        super(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getColorBg() {
        return colorBg;
    }

    public void setOnlyMoveTinting(boolean move) {
        onlyMoveTinting = move;
    }

    /**
     * Ignored until a config exists. The colour is also written into config.bgColor as "#RRGGBB",
     * so the next save stores it.
     */
    public void setColorBg(int colorBg) {
        if (config == null) {
            return;
        }
        this.colorBg = colorBg;
        config.bgColor = "#" + colorToHex(colorBg);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Builds an uppercase RRGGBB string from the colour channels, padding each to two digits and
     * dropping alpha; for example Color.rgb(10, 255, 0) gives "0AFF00".
     */
    private static String colorToHex(int color) {
        String red = Integer.toHexString(Color.red(color));
        String green = Integer.toHexString(Color.green(color));
        String blue = Integer.toHexString(Color.blue(color));
        red = red.length() == 1 ? "0" + red : red;
        green = green.length() == 1 ? "0" + green : green;
        blue = blue.length() == 1 ? "0" + blue : blue;
        return red.toUpperCase() + green.toUpperCase() + blue.toUpperCase();
    }

    public boolean isLayerShown(int layerPosition) {
        if (config == null) return false;
        return config.isShow(layerPosition);
    }

    // -- 拖动事件监听 --
    private class GestureListener extends OnGestureCanvasListener {
        @Override
        public void onUpdateValue(float x, float y, float scale) {
            // The controller reports translation in screen pixels; dividing by scale stores it in
            // content units, which the drawing code multiplies back. For example x=200 at scale 2
            // gives offsetX=100.
            offsetX = x / scale;
            offsetY = y / scale;
            GameView.this.scale = scale;

            if (touchAnimView != null) {
                touchAnimView.updateTransform(offsetX, offsetY, GameView.this.scale);
            }
            if (animView != null) {
                animView.updateTransform(offsetX, offsetY, GameView.this.scale);
            }

            // The animation views are updated from any thread, but listener calls and invalidation
            // happen only on the main thread.
            if (!Tools.isMainThread()) {
                return;
            }
            if (listener != null) {
                listener.onScale(GameView.this.scale, minScale);
            }
            ViewCompat.postInvalidateOnAnimation(GameView.this);
        }

        @Override
        public void onDown(float x, float y) {
            super.onDown(x, y);
            if (onlyMoveTinting) {
                return;
            }
            // Below minScale+0.3 a tap zooms in instead of tinting; for example, with minScale 0.5
            // and scale 0.6 it zooms to 0.8. This matches the 0.3 range over which onDraw fades
            // out the mini bitmap.
            if (GameView.this.scale < GameView.this.minScale + 0.3f && !tutorialModel) {
                controller.zoomTo(GameView.this.minScale + 0.3f);
            } else {
                touchDown = true;
                lastTouchKey = -1;
                errorState = -1;
                onTouchPoint(x, y);
            }
        }

        @Override
        public void onDownLong(float x, float y) {
            // A long press gives a short vibration and then tints without the zoom threshold or
            // the onlyMoveTinting check that onDown applies.
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(10L);
            }
            touchDown = true;
            lastTouchKey = -1;
            errorState = -1;
            onTouchPoint(x, y);
            if (listener != null) {
                listener.onTipChange(hasUntintedInGroup(chooseGroup));
            }
        }

        @Override
        public void onDrag(float x, float y, float dx, float dy, float startX, float startY) {
            // Dragging counts as a non-press, so tintAt applies only the branches allowed by
            // errorState and skips those that need touchDown.
            touchDown = false;
            onTouchPoint(x, y);
        }

        @Override
        public void onTouchUp(int pointerCount) {
            super.onTouchUp(pointerCount);
            if (animView != null) {
                animView.setStop(false);
            }
            // Clearing the per-gesture keys lets the next gesture act on the same circle again and
            // choose its errorState anew.
            lastTouchKey = -1;
            errorState = -1;
            if (listener != null) {
                listener.onTipChange(hasUntintedInGroup(chooseGroup));
            }
        }

        @Override
        public void onFlingEnd(int index) {
            super.onFlingEnd(index);
            if (animView != null) {
                animView.setStop(false);
            }
        }

        @Override
        public void onPointerScale(float ox, float oy, float x, float y, float scaleFrom, float scaleTo) {
            super.onPointerScale(ox, oy, x, y, scaleFrom, scaleTo);
            // The board animation is paused while pinching or panning with one finger, and resumed
            // in onTouchUp or onFlingEnd.
            if (animView != null) {
                animView.setStop(true);
            }
        }

        @Override
        public void onSingleMove(float x, float y, float lastX, float lastY) {
            super.onSingleMove(x, y, lastX, lastY);
            if (animView != null) {
                animView.setStop(true);
            }
        }
    }

    @Override
    protected void onInitView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // 初始化缩放控制器
        initController();
        // 初始化绘笔
        initPaints();
        toolsHeight = context.getResources().getDimension(R.dimen.game_tools_height);
    }

    @SuppressLint("UseSparseArrays")
    public void initController() {
        controller = new CanvasGestureController(context);
        controller.setCanvasListener(new GestureListener());
        controller.setGestureEnabled(true);
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        history = new ArrayList<>();
        ready = false;
        locked = false;
        historyIndex = -1;
        srcRect = new Rect();
        destRect = new RectF();
        viewRect = new RectF();
        miniSrcRect = new Rect();
        groupBgTypes = new HashMap<>();
        numberBitmapCache = new HashMap<>();
        circleBitmapCache = new HashMap<>();
    }

    public void zoomToCircleById(int id) {
        CircleInfo node = findCircleById(id);
        if (node != null) {
            zoomToCircle(node);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0 || layoutSetDone) {
            return;
        }

        layoutSetDone = true;
        viewWidth = width;
        viewHeight = height;

        RxJavaUtil.runOnIOToUI(new RxJavaUtil.RxTask<Object>() {
            @Override
            public void onIOThread() {
                loadConfigData();
                if (animView != null) {
                    animView.setColorBg(colorBg);
                    animView.setConfig(config);
                }
            }

            @Override
            public void onUIThread() {
                if (listener != null) {
                    // Reports whether the background colour differs from -1, before ready is set.
                    listener.onBgColorChange(colorBg != -1);
                }
                if (listener != null) {
                    listener.onTipChange(hasUntintedInGroup(chooseGroup));
                }
                // ready is set only here, after loading, so drawing and touches never see a
                // half-built config.
                ready = true;
                ViewCompat.postInvalidateOnAnimation(GameView.this);
            }
        });
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (ready && !locked && !invalid) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (listener != null && !listener.onTouchDown()) {
                    return false;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (listener != null) {
                    listener.onTouchUp();
                }
            }
            controller.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Loads state in order: first the saved config from Paper, then a rebuild from the encrypted
     * resource when the saved one is missing or unusable. Without any config the view is marked
     * invalid.
     */
    public void loadConfigData() {
        try {
            if (Paper.book("config").contains(configKey)) {
                config = Paper.book("config").read(configKey);
            }
        } catch (Exception e) {
            MobclickAgent.reportError(context, "读取配置失败" + e.getMessage());
        }

        // A stored config with no layers or a zero-sized box is treated as absent.
        if (config == null || config.values() == null ||
                config.boxWidth == 0 || config.boxHeight == 0) {
            // Texture 1 is stored before a rebuild; the block below then replaces it with
            // config.textureId, which a rebuilt config does not set in the shown code.
            textureId = 1;
            GameConfigUtil.GAME_CONFIG_TEXTURE_ID.setValue(textureId);
            config = loadConfig(resourcePath);
        }

        if(config != null){
            textureId = config.textureId;
            GameConfigUtil.GAME_CONFIG_TEXTURE_ID.setValue(textureId);

            // Sizing and drawing need the view size, so they are skipped if layout has not yet
            // given one. scheduleSave(true) saves at once but stores nothing until some circle is
            // tinted.
            if (viewWidth != 0 && viewHeight != 0) {
                layoutScale(config.boxWidth, config.boxHeight);
                scheduleSave(true);
                initGroups();
            }
        } else {
            invalid = true;
            MobclickAgent.reportError(context, "配置为空,gameConfigInfo==null");
        }
    }

    /**
     * 更新位置信息
     */
    private void updateDestRect() {
        // Screen rectangle covered by the visible part of the content: the left edge is
        // offsetX*scale when the content starts inside the view, otherwise 0, and the right edge
        // is cut at viewWidth. For example offsetX=50, scale=2 and contentWidth=400 give left 100
        // and right 900.
        float left = offsetX < 0 ? 0 : offsetX * scale;
        float top = offsetY < 0 ? 0 : offsetY * scale;

        float contentWidthFull = contentWidth * scale;
        float contentHeightFull = contentHeight * scale;

        float right = contentWidthFull + offsetX * scale;
        float bottom = contentHeightFull + offsetY * scale;

        right = right > viewWidth ? viewWidth : right;
        bottom = bottom > viewHeight ? viewHeight : bottom;

        destRect.set(left, top, right, bottom);
    }

    /**
     * 更新原位边界
     */
    private void updateSrcRect() {
        // Content rectangle that is visible. A negative offsetX means the content is shifted left
        // by -offsetX, so that becomes the source left edge, and right is the content x at the
        // screen's right edge, clamped to contentWidth. For example offsetX=-100, scale=2 and
        // viewWidth=1080 give left 100 and right 640.
        int left = (int) offsetX;
        int top = (int) offsetY;
        int right = (int) (viewWidth / scale) - left;
        int bottom = (int) (viewHeight / scale) - top;

        if (left < 0) {
            left = -left;
        } else {
            left = 0;
        }
        if (top < 0) {
            top = -top;
        } else {
            top = 0;
        }

        if (right < 0) {
            right = 0;
        } else if (right > contentWidth) {
            right = contentWidth;
        }

        if (bottom < 0) {
            bottom = 0;
        } else if (bottom > contentHeight) {
            bottom = contentHeight;
        }

        srcRect.set(left, top, right, bottom);
    }

    private void updateMiniSrcRect() {
        if (ImageUtil.isOk(miniBitmap)) {
            // Same mapping as updateSrcRect, but in mini-bitmap pixels: every content value is
            // multiplied by miniWidth/contentWidth, and 0.5 is added to round the far edges.
            float scale = miniBitmap.getWidth() / (float) contentWidth;
            int left = (int) (offsetX * scale);
            int top = (int) (offsetY * scale);
            int right = (int) (viewWidth / this.scale * scale + 0.5f) - left;
            int bottom = (int) (viewHeight / this.scale * scale + 0.5f) - top;

            if (left < 0) {
                left = -left;
            } else {
                left = 0;
            }
            if (top < 0) {
                top = -top;
            } else {
                top = 0;
            }

            if (right < 0) {
                right = 0;
            } else if (right > miniBitmap.getWidth()) {
                right = miniBitmap.getWidth();
            }

            if (bottom < 0) {
                bottom = 0;
            } else if (bottom > miniBitmap.getHeight()) {
                bottom = miniBitmap.getHeight();
            }
            miniSrcRect.set(left, top, right, bottom);
        }

    }

    /**
     * 应用配置尺寸,初始化缩放和画布
     */
    private void layoutScale(float width, float height) {
        // 设置比例
        minScale = viewWidth / width;
        minScale = Math.min((viewHeight - toolsHeight * 2) / height, minScale);

        // 设置缩放大小
        scale = Math.min((viewHeight - toolsHeight * 2) / height, viewWidth / width);

        float s = viewHeight / height;
        scale = Math.max(s, scale);

        //设置缩放中轴
        controller.setBaseOffsetY(toolsHeight);

        viewRect.set(0, toolsHeight, viewWidth, viewHeight);


        // Algebraically this reduces to 300/16 = 18.75 whatever minScale is.
        controller.setMaxScale(minScale * (300f / (minScale * 16f)));

        // 设置偏移
        offsetX = (viewWidth - width * scale) * 0.5f / scale;
        offsetY = (viewHeight - height * scale) * 0.5f / scale;

        // 初始化画布
        contentWidth = (int) width;
        contentHeight = (int) height;
        // The main bitmap is the full content size at 4 bytes per pixel, so a 1944x1944 box needs
        // about 15 MB.
        mainBitmap = Bitmap.createBitmap(contentWidth,
                contentHeight, Bitmap.Config.ARGB_8888);
        mainCanvas = new Canvas(mainBitmap);
        mainCanvas.setDrawFilter(drawFilter);

        // Gives the controller the content rectangle and the visible area between the bars, and
        // the whole view as bounds.
        controller.setRects(new RectF(0, 0, width, height),
                new RectF(0, toolsHeight, viewWidth, viewHeight - toolsHeight));
        controller.setBounds(new RectF(0, 0, viewWidth, viewHeight));

        // 缩略图
        int miniWidth = Math.min(1080, viewWidth);
        // The mini height keeps the content's aspect ratio and is rounded up so the bottom row is
        // not lost.
        int miniHeight = (int) Math.ceil(miniWidth * height / width);
        miniBitmap = Bitmap.createBitmap(miniWidth, miniHeight, Bitmap.Config.ARGB_8888);
        miniCanvas = new Canvas(miniBitmap);
        // miniScale comes from the width alone: the mini bitmap is min(1080, viewWidth) wide and
        // as tall as the content at that scale.
        miniScale = miniBitmap.getWidth() / (float) contentWidth;
    }

    public void setGameAnimView(GameAnimView animView) {
        this.animView = animView;
    }


    public void setTutorialModel(boolean model) {
        tutorialModel = model;
    }

    public void setCantTinting(boolean cantTinting) {
        this.cantTinting = cantTinting;
    }

    /**
     * 重设缩放和偏移
     */
    public void setScaleAndCenter() {
        float scale = this.scale;
        if (scale < controller.getMinScale()) {
            scale = controller.getMinScale();
        }
        float x = (viewWidth - contentWidth * scale) * 0.5f;
        float y = (viewHeight - contentHeight * scale) * 0.5f;
        controller.animateTo(x, y, scale);
    }

    public void setTutorialScaleAndCenter() {
        // Saves the normal minimum, then lets the tutorial zoom out to 0.3 with no bounds and no
        // auto settle; resetControllerState restores all three.
        tutorialScale = controller.getMinScale();
        controller.setMinScale(0.30f);
        controller.zoomTo(0.3f);
        controller.setBounds(null);
        controller.setAutoSettle(false);
    }

    public void resetControllerState() {
        controller.setMinScale(tutorialScale);
        controller.setAutoSettle(true);
        controller.setBounds(new RectF(0, 0, viewWidth, viewHeight));
    }

    public void resetZoom() {
        controller.resetZoom();
    }

    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!ready || destRect == null || config == null) {
            return;
        }
        canvas.clipRect(viewRect);
        canvas.setDrawFilter(drawFilter);
        //更新边界
        updateMiniSrcRect();
        updateSrcRect();
        updateDestRect();

        //大图
        if (scale > minScale) {

            if (scale > 1.8f) {
                //直接绘制
                if (tinting) {
                    canvas.save();
                }
                // This transform maps content coordinates to the screen, so circles are drawn at
                // their raw x and y.
                canvas.scale(scale, scale);
                canvas.translate(offsetX, offsetY);
                drawVisibleCircles(canvas);
                if (tinting) {
                    canvas.restore();
                }
            } else if (ImageUtil.isOk(mainBitmap)) {
                canvas.drawBitmap(mainBitmap,
                        srcRect, destRect, null);
            }
        }

        //缩略图
        if (ImageUtil.isOk(miniBitmap)) {
            // Mini alpha falls linearly from 255 at minScale to 0 at minScale+0.3; for example
            // 0.15 above minScale gives alpha 127. Past that range the mini bitmap is not drawn.
            float differ = scale - minScale;
            float all = 0.3f;
            int alpha = (int) ((1 - differ / all) * 255);
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < 0) {
                alpha = 0;
            }
            if (alpha > 0) {
                reusablePaint.setAlpha(alpha);
                canvas.drawBitmap(miniBitmap, miniSrcRect, destRect, reusablePaint);
                reusablePaint.setAlpha(255);
            }

        }

        // The highlight pass is drawn last with its own transform, so its white wash covers
        // everything drawn before it.
        if (tinting) {
            canvas.save();
            canvas.scale(scale, scale);
            canvas.translate(offsetX, offsetY);
            drawHighlightedCircles(canvas);
            canvas.restore();
        }


    }


    /**
     * Repaints a canvas with only the visible layers on a transparent base; drawLayersWithOptions
     * also repaints the whole mini bitmap first.
     */
    private void drawAllLayers(Canvas canvas) {
        if (canvas == null) return;
        drawLayersWithOptions(canvas, false, 1f);
    }

    /**
     * drawAll adds the background colour and the hidden layers and draws untinted circles as plain
     * white discs with outlines and no numbers; drawScale multiplies every coordinate.
     */
    private void drawLayersWithOptions(Canvas canvas, boolean drawAll, float drawScale) {
        if (canvas == null) return;

        redrawMiniCanvas(miniCanvas);
        if (drawAll) {
            canvas.drawColor(colorBg);
        } else {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }


        // The layer list is also the lock used by sortAllLayers, selectGroup and saveProgress,
        // because saves run on the IO thread while the UI thread may reorder circles.
        synchronized (config.values()) {
            for (LayerInfo node : config.values()) {
                if (!node.isShow && !drawAll) {
                    continue;
                }
                for (CircleInfo circle : node.values()) {
                    drawCircleWithFlags(canvas, circle, drawAll, true, drawScale);
                }
            }
        }
    }




    /**
     * 获取每一区工块是否完成，完成即返回true,反之则返回false
     *
     * @return 完成状态的boolean数组
     */
    private boolean[] getLayerFinishFlags(int group) {
        // One flag per layer id: true unless the layer holds a circle of the group that is
        // untinted or wrong, so a layer without the group stays true. With three layers and one
        // untinted group circle in layer 1 the result is [true, false, true].
        boolean[] finishState = new boolean[getLayerNum()];
        for (int i = 0; i < getLayerNum(); i++) {
            finishState[i] = true;
        }

        for (LayerInfo tempLayer : config.values()) {
            for (CircleInfo circle : tempLayer.values()) {
                if (circle.groupId == group) {
                    if (!circle.isTinting || circle.isError) {
                        finishState[tempLayer.id] = false;
                        break;
                    }
                }
            }
        }
        return finishState;
    }


    /**
     * tip
     **/
    public boolean hasHintInChoose() {
        return hasUntintedInGroup(chooseGroup);
    }


    /**
     * Draws a correctly tinted circle at content scale with the normal texture-size choice.
     */
    private void drawTintedCircle(Canvas canvas, CircleInfo circle) {
        if (canvas == null) return;
        drawTexturedCircle(canvas, circle, false, 1.0f);
    }

    /**
     * Draws the texture as a square slightly larger than the circle. Texture resolution follows
     * the on-screen diameter r*scale*2*drawScale: r=20 at scale 3 is 120 pixels and asks for an
     * 80-pixel texture; at scale 10 it is 400 pixels and asks for 326.
     */
    private void drawTexturedCircle(Canvas canvas, CircleInfo circle, boolean minimap, float drawScale) {
        if (canvas == null) return;
        float cx = circle.x * drawScale;
        float cy = circle.y * drawScale;
        float r = circle.r;
        float offset = r * 1.1052631f * drawScale;
        float diameter = numberBgSize(r * scale * 2 * drawScale, minimap);

        Bitmap textureBitmap = TextureBitmapCache.loadTexture(circle.bgType, circle.color, diameter, diameter);

        if (ImageUtil.isOk(textureBitmap)) {
            tmpDestRect.set(cx - offset, cy - offset,
                    cx + offset, cy + offset);
            tmpSrcRect.set(0, 0, textureBitmap.getWidth(), textureBitmap.getHeight());
            canvas.drawBitmap(textureBitmap, tmpSrcRect, tmpDestRect, null);
        }
    }

    /**
     * Size buckets: under 240 pixels gives 80, under 800 gives 326, anything larger gives 500. The
     * mini map always uses 326.
     */
    private static float numberBgSize(float size, boolean miniMap) {
        if (miniMap) {
            return 326;
        }

        if (size < 240) {
            return 80;
        } else if (size < 800) {
            return 326;
        } else {
            return 500;
        }
    }


    /**
     * Untinted or wrong circle. Normally it gets the cached disc bitmap (grey in the chosen group,
     * white otherwise) plus its group number; in overlay mode it gets a white fill and no number.
     * The outline is inset by 0.75, half the 1.5 stroke, so it stays inside the radius.
     */
    private void drawCircleNode(Canvas canvas, CircleInfo circle, boolean overlay, float drawScale) {
        if (canvas == null) return;
        float cx = circle.x * drawScale;
        float cy = circle.y * drawScale;
        float r = circle.r * drawScale;

        if (numberSrcRect == null) {
            numberSrcRect = new Rect();
        }
        if (numberDestRect == null) {
            numberDestRect = new RectF();
        }

        if (!overlay) {
            Bitmap bitmap = getCircleBitmap(circle);
            numberSrcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            numberDestRect.set(cx - r, cy - r, cx + r, cy + r);
            if (ImageUtil.isOk(bitmap)) {
                canvas.drawBitmap(bitmap, numberSrcRect, numberDestRect, null);
            }
        } else {
            fillPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r - 0.75f, fillPaint);
        }
        canvas.drawCircle(cx, cy, r - 0.75f, strokePaint);
        if (!overlay) {
            drawGroupNumber(canvas, circle);
        }
    }

    /**
     * Square-bounds test using the same enlarged half-size as the texture squares. For two circles
     * of radius 10 the limit is 22.1, so centres 20 apart in x and 5 apart in y count as
     * overlapping.
     */
    private boolean overlaps(@NonNull CircleInfo a, @NonNull CircleInfo b) {
        float dx = Math.abs(a.x - b.x);
        float dy = Math.abs(a.y - b.y);
        float th = (a.r + b.r) * 1.1052631f;
        return dx < th && dy < th;
    }


    /**
     * Repaints the whole mini bitmap at miniScale from the visible layers.
     */
    private void redrawMiniCanvas(Canvas miniCanvas) {
        drawMiniLayers(this.miniCanvas, miniScale);
    }

    private void drawMiniLayers(Canvas canvas, float drawScale) {
        drawLayersScaled(canvas, drawScale, false);
    }

    /**
     * Clears the canvas and draws every circle at drawScale: tinted ones textured, the rest as
     * flat grey discs. drawAll adds hidden layers, which saveProgress uses for the thumbnail.
     */
    private void drawLayersScaled(Canvas canvas, float drawScale, boolean drawAll) {
        if (canvas == null) return;
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);


        synchronized (config.values()) {
            for (LayerInfo node : config.values()) {
                if (!node.isShow && !drawAll) {
                    continue; //不显示本层则跳过
                }
                for (CircleInfo circle : node.values()) {
                    drawCircleScaled(canvas, circle, drawScale);
                }
            }
        }

    }

    /**
     * The fill colour depends on the selected group when the bitmap is made; getCircleBitmap's key
     * prefix keeps grey and white discs apart in the cache.
     */
    private Bitmap createCircleBitmap(int size, CircleInfo circle) {
        float half = size / 2f;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (circle.groupId == chooseGroup) {
            fillPaint.setColor(groupFillColor);
        } else {
            fillPaint.setColor(Color.WHITE);
        }
        canvas.drawCircle(half, half, half, fillPaint);
        return bitmap;
    }

    @Nullable
    private GameConfigInfo loadConfig(String resPath) {

        try {
            //文件解密
            File file = new File(resPath);
            byte[] bytes = FileUtil.Reader.readFileToBytes(0, (int) file.length(), resPath);
            String json = decrypt(bytes);

            if (json == null) { //解密失败
                ImageObject imageObject = ImageDao.findByCode(configName);
                if (imageObject != null) {
                    FileUtil.delFileIfExists(resPath); //删除原先存在的文件
                    //判断地址是网络文件还是本地文件
                    if (imageObject.url.contains("http")) { //从网络下载
                        boolean res = OKHttpUtil.download(GamePaths.getResUrl(imageObject.getFileName()), resPath);
                        MobclickAgent.reportError(context, "重新下载数据文件，状态:" + res + "," + file.getName());
                        Tools.printLog("重新下载数据文件，下载状态:" + res);
                    } else { //拷贝本地文件
                        InputStream fileIs = Tools.getAssetsInputSteam("game_res/" + imageObject.getFileName());
                        if (fileIs != null) {
                            boolean res = FileUtil.copyFile(fileIs, resPath);
                            MobclickAgent.reportError(context, "重新加载数据文件，状态:" + res + "," + file.getName());
                            Tools.printLog("重新加载数据文件，状态:" + res);
                            fileIs.close();
                        }
                    }

                    if (FileUtil.exists(resPath)) {
                        file = new File(resPath);
                        bytes = FileUtil.Reader.readFileToBytes(0, (int) file.length(), resPath);
                        json = decrypt(bytes);
                    }
                }
            }


            if (json != null) {
                Gson gson = new Gson();
                GameResInfo configNode = gson.fromJson(json, GameResInfo.class);

                GameConfigInfo gameConfigInfo = new GameConfigInfo();
                gameConfigInfo.code = configKey;
                gameConfigInfo.bgType = 0;
                gameConfigInfo.bgColor = "#FFFFFF";
                gameConfigInfo.bgColorArray = CurrentPathHolder.getCurrent();

                //转换坐标
                float w = viewWidth > 1080 ? 1080 : viewWidth;
                float h = viewHeight > 1920 ? 1920 : viewHeight;
                float s1 = w * 1.80f / configNode.width;
                float s2 = h * 1.80f / configNode.height;
                float s = Math.min(s1, s2);

                gameConfigInfo.boxWidth = configNode.width * s;
                gameConfigInfo.boxHeight = configNode.height * s;
                if (gameConfigInfo.boxWidth == 0 || gameConfigInfo.boxHeight == 0) {
                    MobclickAgent.reportError(context, "宽高为0：boxWidth=" + gameConfigInfo.boxWidth + ",boxHeight=" + gameConfigInfo.boxHeight
                            + ",width=" + configNode.width + ",height=" + configNode.height + ",viewWidth=" + viewWidth
                            + ",viewHeight=" + viewHeight);
                }

                // The parsed layers are handed to the new config, and the loop below scales radius
                // and position of its circles in place by the same factor s.
                gameConfigInfo.valuesTo(configNode.values());

                for (LayerInfo layerInfo : gameConfigInfo.values()) {
                    for (CircleInfo circleInfo : layerInfo.values()) {
                        circleInfo.r = circleInfo.r * s;
                        circleInfo.x = circleInfo.x * s;
                        circleInfo.y = circleInfo.y * s;
                    }
                }

                return gameConfigInfo;
            } else {
                MobclickAgent.reportError(context, "解密配置失败,解密后的字符串为空:" + file.getName());
                LogUtil.i("解密配置失败,解密后的字符串为空");
            }
        } catch (Exception e) {
            MobclickAgent.reportError(context, "生成配置失败:" + LogUtil.getStackTrace(e));
            LogUtil.getStackTrace(e);
        }
        return null;
    }


    /**
     * 绘制图块
     *
     * @param circleInfo    当前图块
     * @param redrawMiniMap 是否同时刷新缩略图
     */
    private void refreshCircle(Canvas canvas, CircleInfo circleInfo, boolean redrawMiniMap) {
        if (canvas == null) return;

        if (reusablePaint == null) {
            reusablePaint = new Paint();
        }
        float cx = circleInfo.x;
        float cy = circleInfo.y;
        float r = circleInfo.r * 1.1052631f;

        if (circleInfo.isTinting && !circleInfo.isError) {
            reusablePaint.setAntiAlias(true);
            reusablePaint.setXfermode(clearXfermode);
            reusablePaint.setColor(Color.TRANSPARENT);
            canvas.drawRect(cx - r, cy - r, cx + r, cy + r, reusablePaint);
            reusablePaint.setXfermode(null);
        }


        // The extra pixel covers antialiased edges just outside the texture square.
        float limit = r + 1f;
        canvas.save();
        canvas.clipRect(cx - limit, cy - limit, cx + limit, cy + limit);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        List<CircleInfo> overlapping = findOverlapping(circleInfo);
        for (CircleInfo node : overlapping) {
            if (config.isShow(node.layerPosition)) {
                drawCircleInLayer(canvas, node, redrawMiniMap);
            }
        }
        canvas.restore();


        if (redrawMiniMap) {
            drawCircleClipped(miniCanvas, circleInfo, miniScale);
        }
    }

    /**
     * 绘制缩略图
     *
     * @param canvas 画布
     * @param config 配置
     */
    public static void drawConfigPreview(Canvas canvas, BaseConfigInfo config, float scale) {
        if (canvas == null) return;
        canvas.setDrawFilter(GamePaths.drawFilter);
        canvas.drawColor(config.bgColor);
        RectF rectF = new RectF();
        Rect rect = new Rect();
        //初始化画笔
        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(1.5f);
        fillPaint.setColor(Color.WHITE);
        Paint strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.5f);
        strokePaint.setColor(Color.BLACK);

        for (BaseLayerInfo layerInfo : config.values()) {
            for (BaseCircleInfo circleInfo : layerInfo.values()) {

                float cx = circleInfo.x * scale;
                float cy = circleInfo.y * scale;
                float r = circleInfo.r * 1.1052631f * scale;
                if (circleInfo.isShow) { //绘制纹理
                    // r is already scaled, so the texture size follows the preview's own pixel
                    // size.
                    float diameter = numberBgSize(r * 2, false);

                    Bitmap textureBitmap = TextureBitmapCache.loadTexture(circleInfo.textureId, circleInfo.color, diameter, diameter);
                    if (ImageUtil.isOk(textureBitmap)) {
                        rectF.set(cx - r, cy - r, cx + r, cy + r);
                        rect.set(0, 0, textureBitmap.getWidth(), textureBitmap.getHeight());
                        canvas.drawBitmap(textureBitmap, rect, rectF, null);
                    }
                } else {
                    //填充颜色
                    fillPaint.setColor(circleInfo.colorGray);
                    canvas.drawCircle(cx, cy, r, fillPaint);
                }
            }
        }
    }

    /**
     * 绘制图块
     *
     * @param circleInfo 当前图块
     */
    private void drawCircleInLayer(Canvas canvas, CircleInfo circleInfo, boolean drawMiniMap) {
        if (canvas == null) return;


        drawCircleWithFlags(canvas, circleInfo, false, drawMiniMap, 1);
    }


    /**
     * Correctly tinted circles get their texture; untinted and wrong ones get the numbered disc,
     * or the white overlay disc when drawAll is set. The fill paint's transfer mode is reset so an
     * earlier mode cannot leak into the fill.
     */
    private void drawCircleWithFlags(Canvas canvas, CircleInfo circleInfo, boolean drawAll, boolean drawMiniMap, float drawScale) {
        if (canvas == null) return;
        fillPaint.setXfermode(null);

        if (circleInfo.isTinting && !circleInfo.isError) {
            drawTexturedCircle(canvas, circleInfo, drawMiniMap, drawScale);
        } else {
            drawCircleNode(canvas, circleInfo, drawAll, drawScale);
        }

    }

    /**
     * Mini-bitmap version of refreshCircle: the same clip, clear and redraw of overlapping visible
     * circles, with every coordinate multiplied by drawScale.
     */
    private void drawCircleClipped(Canvas canvas, CircleInfo circleInfo, float drawScale) {
        if (canvas == null) return;

        if (reusablePaint == null) {
            reusablePaint = new Paint();
        }
        float cx = circleInfo.x * drawScale;
        float cy = circleInfo.y * drawScale;
        float radius = circleInfo.r * 1.1052631f * drawScale;

        if (circleInfo.isTinting && !circleInfo.isError) {
            reusablePaint.setAntiAlias(true);
            reusablePaint.setXfermode(clearXfermode);
            reusablePaint.setColor(Color.TRANSPARENT);
            canvas.drawRect(cx - radius, cy - radius, cx + radius, cy + radius, reusablePaint);
            reusablePaint.setXfermode(null);
        }

        float limit = radius + 1f;
        canvas.save();
        canvas.clipRect(cx - limit, cy - limit, cx + limit, cy + limit);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        List<CircleInfo> overlapping = findOverlapping(circleInfo);
        for (CircleInfo node : overlapping) {
            if (config.isShow(node.layerPosition)) {
                drawCircleScaled(canvas, node, drawScale);
            }
        }
        canvas.restore();
    }


    /**
     * An immediate save runs synchronously on the caller's thread with a thumbnail. Other calls
     * within 10 s of the last scheduled save are dropped; after more than 60 s a SaveConfigTask is
     * started, otherwise a QuickSaveTask. The first call, with lastSaveTime 0, always gets
     * SaveConfigTask.
     */
    private void scheduleSave(boolean immediate) {
        if (invalid) {
            return;
        }

        if (immediate) {
            saveConfigWithImage();
            return;
        }

        long now = System.currentTimeMillis();
        if (lastSaveTime == 0 || now - lastSaveTime > 10 * 1000) {
            if (now - lastSaveTime > 60 * 1000) {
                RxJavaUtil.runOnIOThread(new SaveConfigTask(this));
            } else {
                RxJavaUtil.runOnIOThread(new QuickSaveTask(this));
            }
            lastSaveTime = now;
        }
    }

    /**
     * Static entry points that let outside code holding a GameView reach the private save and
     * tracking methods.
     */
    public static void callSaveWithImage(GameView gameView) {
        gameView.saveConfigWithImage();
    }

    private void saveConfigWithImage() {
        saveProgress(true);
    }

    public static void callSavePlain(GameView gameView) {
        gameView.saveConfigPlain();
    }

    private void saveConfigPlain() {
        saveProgress(false);
    }

    public static void callTrackPlayCount(GameView gameView) {
        gameView.trackPlayCount();
    }

    /**
     * Raises the persisted play count, sends an Adjust event at count 1, at count 5 and at every
     * count above 10, and reports the count to analytics. The listener is then called with no null
     * check, so it must be set.
     */
    private void trackPlayCount() {
        int count = (int) GameConfigUtil.GAME_PLAY_COUNT.value() + 1;
        if (count == 1) {
            Adjust.trackEvent(new AdjustEvent("n6f12q"));
        } else if (count == 5) {
            Adjust.trackEvent(new AdjustEvent("vq7k2r"));
        } else if (count > 10) {
            Adjust.trackEvent(new AdjustEvent("z2osb7"));
        }
        GameConfigUtil.GAME_PLAY_COUNT.value(count);
        Map<String, String> map = new HashMap<>();
        map.put("count", count + "");
        MobclickAgent.onEventValue(context, Tools.getResString(R.string.umeng_GAME_PLAY_COUNT), map, count);
        listener.onWin();
    }


    /**
     * Simple renderer for the mini bitmap and thumbnails: textured when correctly tinted,
     * otherwise a flat disc in colorGray with no outline or number.
     */
    private void drawCircleScaled(Canvas canvas, CircleInfo circleInfo, float drawScale) {
        if (canvas == null) return;
        fillPaint.setXfermode(null);
        if (circleInfo.isTinting && !circleInfo.isError) {
            drawTexturedCircle(canvas, circleInfo, false, drawScale);
        } else {
            float cx = circleInfo.x * drawScale;
            float cy = circleInfo.y * drawScale;
            float r = circleInfo.r * drawScale;
            fillPaint.setColor(circleInfo.colorGray);
            canvas.drawCircle(cx, cy, r, fillPaint);
        }
    }


    private static int compareByGroup(ColorInfo left, ColorInfo right) {
        return Integer.compare(left.group, right.group);
    }

    /**
     * The target scale works out to 300/(2r), making the circle about 300 pixels wide, but at
     * least minScale*1.8 and at most the controller's maximum. The pan then puts the circle's
     * centre at the view centre. For example r=10 gives s=15, while r=200 with minScale 0.5 is
     * raised to 0.9.
     */
    private void zoomToCircle(CircleInfo n) {
        float r = n.r * 2;
        float fillRadio = 300f / (r * minScale);
        if (fillRadio < 1.800) {
            fillRadio = 1.800f;
        }
        float s = minScale * fillRadio;
        if (s > controller.getMaxScale()) {
            s = controller.getMaxScale();
        }

        float cx = n.getX();
        float cy = n.getY();

        float centerX = viewWidth / 2f / s;
        float centerY = viewHeight / 2f / s;
        controller.onCancelAnim();
        controller.animateScale(s);
        controller.panTo((centerX - cx) * s, (centerY - cy) * s);
    }


    /**
     * Changes a layer's visibility, updates the hint state, and redraws the main and mini bitmaps
     * so the layer appears or disappears.
     */
    public void setLayerPosition(int id, boolean isShow) {
        if (config == null) {
            return;
        }

        config.setShow(id, isShow);

        if (listener != null) {
            listener.onTipChange(hasUntintedInGroup(chooseGroup));
        }
        drawAllLayers(getCanvas(id));
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Reorders each layer so untinted circles of the selected group come last. Later circles are
     * drawn on top, and findCircleAt scans from the end, so those circles are both visible and hit
     * first.
     */
    private void sortAllLayers() {
        synchronized (config.values()) {
            for (LayerInfo info : config.values()) {
                Collections.sort(info.values(), this::compareByTintingAndGroup);
            }
        }
    }


    /**
     * Two tinted circles keep id order. Within the selected group a tinted circle goes before an
     * untinted one. Two circles outside the group keep id order. When only one circle is in the
     * group, it goes last if it is untinted and otherwise falls back to id order.
     */
    private int compareByTintingAndGroup(CircleInfo left, CircleInfo right) {
        boolean leftTint = left.isTinting;
        boolean rightTint = right.isTinting;

        if (leftTint && rightTint) {
            return Integer.compare(left.id, right.id);
        }

        int leftGroup = left.groupId;
        int rightGroup = right.groupId;
        int activeGroup = chooseGroup;

        if (leftGroup == activeGroup && rightGroup == activeGroup) {
            if (leftTint || rightTint) {
                if (!leftTint) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                return Integer.compare(left.id, right.id);
            }
        } else {
            if (leftGroup != activeGroup && rightGroup != activeGroup) {
                return Integer.compare(left.id, right.id);
            } else {
                if (leftGroup != activeGroup) {
                    if (right.isTinting) {
                        return Integer.compare(left.id, right.id);
                    } else {
                        return -1;
                    }
                } else {
                    if (left.isTinting) {
                        return Integer.compare(left.id, right.id);
                    } else {
                        return 1;
                    }
                }
            }
        }
    }


    /**
     * Draws groupId+1 digit by digit from cached square bitmaps. One digit gets a centred square
     * of side 0.8r. With two digits each square has side 0.8r: the first spans cx-0.64r to
     * cx+0.16r and the second cx-0.16r to cx+0.64r, overlapping so the pair stays compact.
     */
    private void drawGroupNumber(Canvas canvas, CircleInfo circleInfo) {
        if (canvas == null) return;
        float cx = circleInfo.x;
        float cy = circleInfo.y;
        float r = circleInfo.r;

        if (numberSrcRect == null) {
            numberSrcRect = new Rect();
        }
        if (numberDestRect == null) {
            numberDestRect = new RectF();
        }


        int textSize = numberTextSize(circleInfo);
        // Digit bitmaps are 80% of numberTextSize, so 101 or 204 pixels square.
        textSize = (int) (textSize * 0.8F);

        String numText = "" + (circleInfo.groupId + 1);
        int count = numText.length();
        Bitmap numberBitmap;
        String text;
        float size;
        float offset = r * 0.8f;
        float left = cx - offset;
        for (int i = 0; i < count; i++) {
            text = ("" + (circleInfo.groupId + 1)).substring(i, i + 1);
            String key = textSize + "_" + text;
            if (numberBitmapCache.containsKey(key) && ImageUtil.isOk(numberBitmapCache.get(key))) {
                numberBitmap = numberBitmapCache.get(key);
            } else {
                //生成新的Bitmap
                textPaint.setColor(Color.BLACK);
                textPaint.setTextSize(textSize);

                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                numberBitmap = Bitmap.createBitmap(textSize, textSize, Bitmap.Config.ARGB_8888);

                Canvas numberCanvas = new Canvas(numberBitmap);
                numberCanvas.setDrawFilter(drawFilter);
                // The baseline is placed so the glyph box between ascent top and descent bottom is
                // centred vertically in the bitmap.
                float h = numberBitmap.getHeight() / 2f - fontMetrics.top / 2f - fontMetrics.bottom / 2f;
                numberCanvas.drawText(text, numberBitmap.getWidth() / 2f, h, textPaint);
                numberBitmapCache.put(key, numberBitmap);
            }


            if (ImageUtil.isOk(numberBitmap)) {
                numberSrcRect.set(0, 0, numberBitmap.getWidth(), numberBitmap.getHeight());
                if (count == 1) {
                    size = (offset * 2) / 2;
                    numberDestRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
                } else {
                    float padding = (offset * 2) / 2 * 0.2f;
                    size = (offset * 2) / 2;
                    if (i == 0) {
                        numberDestRect.set(left + padding, cy - size / 2, left + size + padding, cy + size / 2);
                    } else {
                        numberDestRect.set(cx - padding, cy - size / 2, cx + size - padding, cy + size / 2);
                    }
                }
                canvas.drawBitmap(numberBitmap, numberSrcRect, numberDestRect, null);
            }
        }

    }


    /**
     * cantTinting turns every touch-driven tint off; the texture used is the current textureId.
     */
    private void onTouchPoint(float x, float y) {
        if (cantTinting) {
            return;
        }

        tintAt(x, y, textureId);
    }


    /**
     * 刷新指定组和上一个选中组的图块
     */
    private void refreshGroup(int group) {
        Canvas canvas;
        for (LayerInfo layer : config.values()) {
            canvas = getCanvas(layer.id);
            for (CircleInfo circle : layer.values()) {
                if (circle.groupId == group || circle.groupId == lastGroup) {
                    refreshCircle(canvas, circle, true);
                }
            }
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }


    /**
     * Direct-draw path used above scale 1.8. Circles whose screen bounds fall outside the view are
     * skipped. In highlight mode the highlighted circles are skipped here because
     * drawHighlightedCircles draws them above the wash.
     */
    private void drawVisibleCircles(Canvas canvas) {
        if (canvas == null) return;
        float left, top, right, bottom;
        for (int i = 0; i < config.values().size(); i++) {
            if (!config.isShow(i)) {
                continue;
            }
            List<CircleInfo> circlesByLayer = config.getLayerCircleList(i);
            for (CircleInfo circle : circlesByLayer) {
                if (circle.isTinting && !circle.isError) {
                    if (tinting) {
                        // In group mode the whole touched group is left out; in single mode only
                        // the touched circle is.
                        if ((tintingType && circle.groupId == touchGroup) ||
                                (!tintingType && circle.id == touchId && circle.layerPosition == touchLayer)) {
                            continue;
                        }
                    }
                    left = circle.x + offsetX;
                    top = circle.y + offsetY;
                    left = left * scale;
                    top = top * scale;

                    float radius = circle.r * scale;
                    if ((left + radius < 0) || (left - radius > viewWidth) ||
                            (top + radius < 0) || (top - radius > viewHeight)) {
                        continue;
                    }
                    drawTintedCircle(canvas, circle);
                } else {
                    left = circle.x + offsetX;
                    top = circle.y + offsetY;
                    left = left * scale;
                    top = top * scale;

                    float radius = circle.r * scale;
                    if ((left + radius < 0) || (left - radius > viewWidth) ||
                            (top + radius < 0) || (top - radius > viewHeight)) {
                        continue;
                    }
                    drawCircleInLayer(canvas, circle, false);
                }
            }
        }
    }

    /**
     * Covers the board with the translucent wash and redraws on top only the tinted circles of the
     * touched group that are on screen. In single mode this is just the touched circle, and only
     * if it belongs to touchGroup.
     */
    private void drawHighlightedCircles(Canvas canvas) {
        if (canvas == null) return;
        canvas.drawColor(overlayColor);
        float left;
        float top;
        for (int i = 0; i < config.values().size(); i++) {
            if (!config.isShow(i)) {
                continue;
            }
            List<CircleInfo> circlesByLayer = config.getLayerCircleList(i);
            for (CircleInfo circle : circlesByLayer) {
                if (circle.isTinting && !circle.isError) {
                    if (tintingType || (!tintingType && circle.id == touchId && circle.layerPosition == touchLayer)) {
                        if (circle.groupId != touchGroup) {
                            continue;
                        }

                        left = circle.x + offsetX;
                        top = circle.y + offsetY;
                        left = left * scale;
                        top = top * scale;
                        float radius = circle.r * scale;
                        if ((left + radius <= 0) || (left - radius >= viewWidth) ||
                                (top + radius <= 0) || (top - radius >= viewHeight)) {
                            continue;
                        }

                        drawTintedCircle(canvas, circle);
                    }
                }
            }
        }
    }

    /**
     * Cuts off the redo tail before appending. With five entries and historyIndex 2, entries 4 and
     * 3 are removed, the new entry becomes index 3, and the listener hears that undo is possible
     * and redo is not.
     */
    public void recordCircleChange(CircleInfo circleInfoOld, CircleInfo circleInfoNew, @Nullable CircleInfo circleInfoBase) {
        if (config == null || invalid || locked) {
            return;
        }

        if (listener != null) {
            listener.onBackChange(true);
            listener.onRedoChange(false);
        }
        int size = history.size();
        for (int i = size - 1; i > historyIndex; i--) {
            history.remove(i);
        }

        CircleHistoryInfo circleHistoryInfo = new CircleHistoryInfo(circleInfoOld, circleInfoNew, circleInfoBase);
        history.add(circleHistoryInfo);
        historyIndex = history.size() - 1;
    }


    /**
     * A group entry stores the retextured snapshots. With a base circle it also stores copies of
     * that circle before and after the change, the after copy carrying the new texture, so the
     * same entry covers the circle that was pressed.
     */
    public void recordGroupChange(List<CircleInfo> list, int textureId, @Nullable CircleInfo circleInfoBase) {
        if (config == null || invalid || locked) {
            return;
        }
        if (listener != null) {
            listener.onBackChange(true);
            listener.onRedoChange(false);
        }
        int size = history.size();
        for (int i = size - 1; i > historyIndex; i--) {
            history.remove(i);
        }
        CircleHistoryInfo circleHistoryInfo = new CircleHistoryInfo(list, textureId);
        history.add(circleHistoryInfo);

        if (circleInfoBase != null) {
            CircleInfo newCircle = new CircleInfo().copy(circleInfoBase);
            newCircle.bgType = textureId;
            CircleInfo oldCircle = new CircleInfo().copy(circleInfoBase);
            circleHistoryInfo.circleInfoNew = newCircle;
            circleHistoryInfo.circleInfoOld = oldCircle;
            circleHistoryInfo.circleInfoBase = circleInfoBase;
        }

        historyIndex = history.size() - 1;
    }

    /**
     * 应用当前纹理
     */
    public void applyTexture() {
        // Reads the texture setting again, then retextures either the touched group (or the
        // selected group when none is touched) or the single touched circle, and records the
        // change for undo.
        if (config == null || invalid || locked) {
            return;
        }
        textureId = GameConfigUtil.GAME_CONFIG_TEXTURE_ID.getValue();
        if ((boolean) GameConfigUtil.GAME_CONFIG_IS_TINTING.value()) {
            if (touchGroup != -1) {
                List<CircleInfo> set = tintGroupAndCollect(touchGroup, textureId);
                if (set != null && set.size() > 0) {
                    recordGroupChange(set, textureId, null);
                }
            } else {
                List<CircleInfo> set = tintGroupAndCollect(chooseGroup, textureId);
                if (set != null && set.size() > 0) {
                    recordGroupChange(set, textureId, null);
                }
            }
        } else if (touchCircle != null) {
            CircleInfo oldCircle = new CircleInfo().copy(touchCircle);
            touchCircle.bgType = textureId;
            recordCircleChange(oldCircle, new CircleInfo().copy(touchCircle), touchCircle);
            refreshCircle(getCanvas(0), touchCircle, true);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    /**
     * 全部上色
     */
    public void tintAllCircles() {
        // Marks every circle correctly tinted with its target colour and the current texture, and
        // numbers them 0, 1, 2… across layers. It adds no history and schedules no save.
        if (config == null) {
            return;
        }

        int position = 0;
        for (LayerInfo layer : config.values()) {
            for (CircleInfo circle : layer.values()) {
                circle.isTinting = true;
                circle.isError = false;
                circle.tintingColor = circle.color;
                circle.bgType = textureId;
                circle.position = position++;
            }
        }
        drawAllLayers(getCanvas(0));
        postInvalidate();
    }


    /**
     * 整组上色
     */
    public void tintGroupCircles(int targetGroup) {
        // Same as tintAllCircles but only for one group, with position numbering starting again at
        // 0 for that group.
        if (config == null) {
            return;
        }

        int position = 0;
        for (LayerInfo layer : config.values()) {
            for (CircleInfo circle : layer.values()) {
                if (circle.groupId == targetGroup) {
                    circle.isTinting = true;
                    circle.isError = false;
                    circle.tintingColor = circle.color;
                    circle.bgType = textureId;
                    circle.position = position++;
                }
            }
        }
        drawAllLayers(getCanvas(0));
        postInvalidate();
    }


    /**
     * All layers render into the single main canvas, so any layer position gives the same canvas.
     */
    private Canvas getCanvas(int position) {
        return mainCanvas;
    }


    /**
     * 获取图块的bitmap
     *
     * @return 图块的bitmap
     */
    private Bitmap getCircleBitmap(CircleInfo circle) {
        // Disc size follows numberTextSize, so only 127 or 255. A cached bitmap that has been
        // recycled is rebuilt under the same key.
        int size = numberTextSize(circle);
        String key;
        if (circle.groupId == chooseGroup) {
            key = "f_" + size;
        } else {
            key = "s_" + size;
        }

        Bitmap bitmap;
        if (circleBitmapCache.containsKey(key)) {
            bitmap = circleBitmapCache.get(key);
            if (!ImageUtil.isOk(bitmap)) {
                bitmap = createCircleBitmap(size, circle);
                circleBitmapCache.put(key, bitmap);
            }
        } else {
            bitmap = createCircleBitmap(size, circle);
            circleBitmapCache.put(key, bitmap);
        }
        return bitmap;
    }

    /**
     * 区域进度
     */
    private float getGroupProgress(int position) {
        // Fraction of a layer's circles that are correctly tinted; for example 3 of 4 gives 0.75.
        int tintingCount = 0;
        int totalCount = 0;
        List<CircleInfo> circles = config.getLayerCircleList(position);
        for (CircleInfo circle : circles) {
            if (circle.isTinting && !circle.isError) {
                tintingCount++;
            }
            totalCount++;
        }
        return (float) tintingCount / totalCount;
    }

    /**
     * Scans every circle once. Each new group gets a ColorInfo with the colour of its first circle
     * and its per-layer finish flags, and later circles only add their layer to that group's list.
     * Groups are then sorted by id, the saved selection is restored, progress is reported, and
     * both bitmaps are drawn.
     */
    private void initGroups() {
        List<Integer> groups = new ArrayList<>();
        List<ColorInfo> colors = new ArrayList<>();

        for (LayerInfo layer : config.values()) {
            for (CircleInfo circle : layer.values()) {
                int color = circle.getColor();
                int group = circle.groupId;
                if (circle.bgType != -1 && circle.isTinting && !circle.isError) {
                    groupBgTypes.put(group, circle.bgType);
                }

                if (!groups.contains(group)) {
                    groups.add(group);
                    ColorInfo colorInfo = new ColorInfo(color, group);
                    colorInfo.isFinish = getLayerFinishFlags(group);
                    colorInfo.layerPosition.add(circle.layerPosition);
                    colors.add(colorInfo);
                } else {
                    int groupIndex = groups.indexOf(group);
                    if (groupIndex < 0 || groupIndex >= colors.size()) {
                        continue;
                    }
                    ColorInfo colorInfo = colors.get(groupIndex);
                    if (colorInfo.layerPosition.contains(circle.layerPosition)) {
                        continue;
                    }
                    colorInfo.layerPosition.add(circle.layerPosition);
                }
            }
        }

        Collections.sort(colors, GameView::compareByGroup);

        // colors is indexed by position in the sorted list, so config.chooseGroup is used as that
        // position. An out-of-range value resets the selection to the first entry and writes 0
        // back to the config.
        if (config.chooseGroup >= 0 && config.chooseGroup < colors.size()) {
            chooseGroup = config.chooseGroup;
            chooseColor = colors.get(chooseGroup).color;
            colors.get(chooseGroup).isSelect = true;
        } else {
            config.chooseGroup = 0;
            chooseGroup = 0;

            chooseColor = colors.get(chooseGroup).color;
            colors.get(chooseGroup).isSelect = true;
        }
        lastGroup = chooseGroup;

        if (listener != null) {
            for (LayerInfo layer : config.values()) {
                listener.onProgress(layer.id, getGroupProgress(layer.id), layer.isShow);
            }
        }

        drawAllLayers(mainCanvas);
        drawMiniLayers(miniCanvas, miniScale);

        if (listener != null) {
            listener.onLoadFinish(colors);
        }
    }

    /**
     * Same ordering rules as compareByTintingAndGroup; selectGroup uses it after changing the
     * selected group.
     */
    private int compareByGroupThenId(CircleInfo left, CircleInfo right) {
        boolean leftTint = left.isTinting;
        boolean rightTint = right.isTinting;

        if (leftTint && rightTint) {
            return Integer.compare(left.id, right.id);
        }

        int leftGroup = left.groupId;
        int rightGroup = right.groupId;
        int activeGroup = chooseGroup;

        if (leftGroup == activeGroup && rightGroup == activeGroup) {
            if (leftTint || rightTint) {
                if (!leftTint) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                return Integer.compare(left.id, right.id);
            }
        } else {
            if (leftGroup != activeGroup && rightGroup != activeGroup) {
                return Integer.compare(left.id, right.id);
            } else {
                if (leftGroup != activeGroup) {
                    if (right.isTinting) {
                        return Integer.compare(left.id, right.id);
                    } else {
                        return -1;
                    }
                } else {
                    if (left.isTinting) {
                        return Integer.compare(left.id, right.id);
                    } else {
                        return 1;
                    }
                }
            }
        }
    }


    /**
     * Picks one of two bitmap sizes from the on-screen diameter; for example r=20 at scale 5 is
     * 200 pixels, below 284, so 127.
     */
    private int numberTextSize(CircleInfo circle) {
        int s = (int) (circle.r * scale * 2);
        if (s < 284) {
            return 127;
        } else {
            return 255;
        }
    }

    /**
     * Fraction of all circles, across all layers, that are correctly tinted. This is what
     * saveProgress stores.
     */
    private float getProgress() {
        int tintingCount = 0;
        int totalCount = 0;


        for (LayerInfo layer : config.values()) {
            for (CircleInfo circle : layer.values()) {
                if (circle.isTinting && !circle.isError) {
                    tintingCount++;
                }
                totalCount++;
            }
        }
        return (float) tintingCount / totalCount;
    }


    private void updateTouchState(CircleInfo circle) {
        // Only the first circle of a gesture sets the state: a wrongly tinted circle gives 2,
        // anything else gives 1. Touch down, long press and touch up reset it to -1.
        if (errorState == -1) {
            if (circle.isTinting) {
                if (circle.isError) {
                    errorState = 2;
                } else {
                    errorState = 1;
                }
            } else {
                errorState = 1;
            }
        }
    }


    /**
     * Decrypts with CipherImpl using the key bytes from GamePaths.keyValue. The listed exceptions
     * return null after an analytics report, and any other runtime exception reaches the catch in
     * loadConfig.
     */
    private String decrypt(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        Cipher cipher = new CipherImpl(50);

        try {
            byte[] converted = cipher.decrypt(bytes, GamePaths.keyValue.getBytes("UTF-8"));
            return new String(converted, Charset.forName("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, "解密配置失败:UnsupportedEncodingException," + e.getMessage());
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, "解密配置失败:NoSuchPaddingException," + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, "解密配置失败:InvalidAlgorithmParameterException," + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, "解密配置失败:NoSuchAlgorithmException," + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, "解密配置失败:IllegalBlockSizeException," + e.getMessage());
        } catch (BadPaddingException e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, "解密配置失败:BadPaddingException," + e.getMessage());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, "解密配置失败:InvalidKeyException," + e.getMessage());
        }
        return null;
    }


    /**
     * Looks only at visible layers and counts circles that are not tinted; wrongly tinted circles
     * count as tinted here.
     */
    private boolean hasUntintedInGroup(int group) {
        boolean hasHint = false;
        if (config == null) return false;
        for (LayerInfo layerInfo : config.values()) {
            if (!layerInfo.isShow) {
                continue;
            }
            for (CircleInfo circle : layerInfo.values()) {
                if (circle.groupId == group && !circle.isTinting) {
                    hasHint = true;
                    break;
                }
            }
        }
        return hasHint;
    }


    @NonNull
    private List<CircleInfo> findOverlapping(@NonNull CircleInfo circle) {
        List<CircleInfo> circles = new ArrayList<>();
        circles.add(circle);

        for (LayerInfo layer : config.values()) {
            if (!layer.isShow) {
                continue;
            }
            for (CircleInfo otherCircle : layer.values()) {

                if (otherCircle.id == circle.id && otherCircle.layerPosition == circle.layerPosition) {
                    continue;
                }
                if (overlaps(otherCircle, circle)) {
                    circles.add(otherCircle);
                }
            }
        }

        Collections.sort(circles, this::compareByLayerThenGroup);
        return circles;
    }

    /**
     * Lower layers come first so higher layers paint over them; inside one layer the same
     * selection rules as compareByTintingAndGroup apply.
     */
    private int compareByLayerThenGroup(CircleInfo left, CircleInfo right) {
        int leftLayer = left.layerPosition;
        int rightLayer = right.layerPosition;

        if (leftLayer > rightLayer) {
            return 1;
        } else if (leftLayer < rightLayer) {
            return -1;
        } else {
            boolean leftTint = left.isTinting;
            boolean rightTint = right.isTinting;

            if (leftTint && rightTint) {
                return Integer.compare(left.id, right.id);
            }

            int leftGroup = left.groupId;
            int rightGroup = right.groupId;
            int activeGroup = chooseGroup;

            if (leftGroup == activeGroup && rightGroup == activeGroup) {
                if (leftTint || rightTint) {
                    if (!leftTint) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else {
                    return Integer.compare(left.id, right.id);
                }
            } else {
                if (leftGroup != activeGroup && rightGroup != activeGroup) {
                    return Integer.compare(left.id, right.id);
                } else {
                    if (leftGroup != activeGroup) {
                        if (right.isTinting) {
                            return Integer.compare(left.id, right.id);
                        } else {
                            return -1;
                        }
                    } else {
                        if (left.isTinting) {
                            return Integer.compare(left.id, right.id);
                        } else {
                            return 1;
                        }
                    }
                }
            }
        }
    }


    /**
     * Reports each layer where the group is complete, then sends every layer's progress. When the
     * progress sum reaches the layer count, meaning every layer is at 1.0 (3 layers at 1, 1, 1 sum
     * to 3), the game is finished outside the tutorial: the first-finish flag is set, zoom is
     * reset and FinishGameTask runs on the IO thread.
     */
    private void checkGroupFinish(int group) {
        boolean[] finishState = getLayerFinishFlags(group);

        for (int i = 0; i < finishState.length; i++) {
            if (listener != null && finishState[i]) {
                listener.onGroupFinish(group, i);
            }
        }

        if (listener != null) {
            float count = 0;
            for (LayerInfo layer : config.values()) {
                float progress = getGroupProgress(layer.id);
                listener.onProgress(layer.id, progress, layer.isShow);
                count += progress;
            }
            if (count >= config.values().size() && !tutorialModel) {
                GameConfigUtil.IS_FIRST_FINISH.value(true);
                controller.resetZoom();

                // 游戏通关
                RxJavaUtil.runOnIOThread(new FinishGameTask(this));
            }
        }
    }


    public void clearDirty() {
        dirty = false;
    }


    /**
     * Re-sorts layers for the new selection, then repaints the old and new group; lastGroup must
     * be updated only after refreshGroup, which reads it as the previous group.
     */
    public void selectGroup(int groupIndex, int color) {
        if (config == null || invalid || locked) {
            return;
        }
        textureId = GameConfigUtil.GAME_CONFIG_TEXTURE_ID.getValue();
        chooseColor = color;
        chooseGroup = groupIndex;
        config.chooseGroup = groupIndex;
        synchronized (config.values()) {
            for (LayerInfo layer : config.values()) {
                Collections.sort(layer.values(), this::compareByGroupThenId);
            }
        }
        refreshGroup(chooseGroup);
        lastGroup = chooseGroup;
        if (listener != null) {
            listener.onTipChange(hasUntintedInGroup(chooseGroup));
        }
    }

    /**
     * True as soon as any circle is tinted or marked wrong; saveProgress uses it to skip saving a
     * board the player has not touched.
     */
    public boolean hasTintedCircle() {
        boolean tinted = false;
        for (LayerInfo layer : config.values()) {
            for (CircleInfo item : layer.values()) {
                if (!item.isTinting && !item.isError) {
                    continue;
                }
                tinted = true;
                break;
            }
        }
        return tinted;
    }

    /**
     * Synchronized so the immediate save and the background save tasks do not overlap. The first
     * save creates the database record with a random image path, and later saves update its
     * progress and background colour. The config is then written to Paper, with one retry after a
     * failure.
     */
    public synchronized boolean saveProgress(boolean withImage) {
        if (config == null || tutorialModel) {
            return false;
        }
        if (!hasTintedCircle()) {
            return false;
        }
        float progress = getProgress();


        ImageConfig gameConfig = GameConfigDao.findByCode(configKey);
        String savePath;
        if (gameConfig == null) {
            savePath = ConstantUtil.getImageFilesPath() + UUID.randomUUID().toString() + ".png";

            gameConfig = new ImageConfig();
            gameConfig.code = configKey;
            gameConfig.circleNum = config.getCircleNum();
            gameConfig.progress = progress;
            gameConfig.imagePath = savePath;
            gameConfig.name = configName;
            gameConfig.bgType = config.bgType;
            gameConfig.bgColor = config.bgColor;
            GameConfigDao.saveGameConfig(gameConfig);
        } else {
            savePath = gameConfig.imagePath;
            GameConfigDao.updateGameProgress(configKey, progress);
            GameConfigDao.updateBgColor(configKey, config.bgColor);
        }

        //保存缩略图
        if (withImage) {
            // Thumbnail width is 580 or half the view width if that is smaller. With a 1080-wide
            // view and a 1944x2592 box it is 540x720.
            int l = 580;
            int width = viewWidth / 2;
            if (l > width) {
                l = viewWidth / 2;
            }
            int height = (int) (contentHeight * l / (float) contentWidth);

            if (l > 0 && height > 0) {
                try {
                    Bitmap bitmap = Bitmap.createBitmap(l, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    if (!GamePaths.isRoot) {
                        canvas.drawColor(colorBg);
                    }
                    canvas.setDrawFilter(drawFilter);

                    float scale = l / (float) contentWidth;
                    drawLayersScaled(canvas, scale, true);

                    // The thumbnail is written to a temporary ".png" name first, and the existing
                    // file is replaced only after that write.
                    String savePathWithSuffix = savePath + ".png";
                    FileUtil.delFileIfExists(savePathWithSuffix);
                    ImageUtil.saveBitmap(bitmap, savePathWithSuffix);

                    FileUtil.delFileIfExists(savePath);
                    FileUtil.rename(new File(savePathWithSuffix), new File(savePath));

                    // With the isRoot flag set and storage permission granted, an extra copy is
                    // written to the app folder under test/, named by configKey.
                    if (GamePaths.isRoot && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        String outPath = ConstantUtil.getMyAppPath() + "test/";
                        FileUtil.createFolder(outPath); //生成目录
                        ImageUtil.saveBitmap(bitmap, outPath + configKey + ".png");
                    }

                    ImageUtil.recycled(bitmap);
                } catch (OutOfMemoryError e) {

                }

            }
            config.indexImage = savePath;
            config.textureId = textureId;
        }


        synchronized (config.values()) {

            try {
                config.progress = progress;
                Paper.book("config").write(configKey, config);
            } catch (Exception e) {
                try {
                    Paper.book("config").write(configKey, config);
                    MobclickAgent.reportError(context, "二次尝试保存配置成功");
                    LogUtil.i("二次尝试保存配置成功");
                } catch (Exception e1) {

                    LogUtil.exception(e);

                    MobclickAgent.reportError(context, "二次尝试保存配置失败" + LogUtil.getStackTrace(e));
                    LogUtil.i("二次尝试保存配置失败" + LogUtil.getStackTrace(e));
                }
            }
        }

        return true;
    }

    public void autoSave() {
        scheduleSave(false);
    }

    /**
     * Reverts the entry at historyIndex, then moves the index back. A single-circle entry copies
     * the old state onto its base circle and repaints it; a group entry restores each stored
     * circle. The result says whether another undo is still possible.
     */
    public boolean undo() {
        if (config == null || invalid || locked) {
            return false;
        }
        if (historyIndex >= 0 && historyIndex < history.size()) {
            CircleHistoryInfo circleHistoryInfo = history.get(historyIndex);
            if (circleHistoryInfo.type == 0) {
                CircleInfo circleInfo = circleHistoryInfo.base().copy(circleHistoryInfo.getCircleInfoOld());
                refreshCircle(getCanvas(circleInfo.layerPosition), circleInfo, true);
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                restoreFromHistory(circleHistoryInfo);
            }

            if (listener != null) {
                listener.onRedoChange(true);
            }


            historyIndex--;
        }

        if (historyIndex >= 0) {
            if (listener != null) {
                listener.onBackChange(true);
            }
            return true;
        } else {
            if (listener != null) {
                listener.onBackChange(false);
            }
            return false;
        }

    }


    public boolean redo() {
        boolean res = false;
        if (config == null || invalid || locked) {
            return false;
        }
        // The index starts at -1 when nothing has been applied, so the first redo applies entry 0.
        // With three entries and historyIndex 1, entry 2 is applied and false is returned because
        // no redo remains.
        if (historyIndex >= -1 && historyIndex < history.size() - 1) {

            CircleHistoryInfo circleHistoryInfo = history.get(++historyIndex);
            if (circleHistoryInfo.type == 0) {
                CircleInfo circleInfo = circleHistoryInfo.base().copy(circleHistoryInfo.getCircleInfoNew());
                refreshCircle(getCanvas(circleInfo.layerPosition), circleInfo, true);

                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                // A group entry is redone by retexturing the group again with the stored new
                // texture.
                tintGroupAndCollect(circleHistoryInfo.group, circleHistoryInfo.bgTypeNew);
            }

            if (listener != null) {
                listener.onBackChange(true);
            }
        }

        if (historyIndex < history.size() - 1) {
            res = true;
        }
        if (listener != null) {
            listener.onRedoChange(res);
        }

        return res;
    }

    /**
     * Retextures only the correctly tinted circles of the group whose texture differs, saving a
     * snapshot of each before the change and repainting it. The result can be empty, and null
     * means editing is blocked. The group's texture is recorded either way.
     */
    private List<CircleInfo> tintGroupAndCollect(int group, int textureId) {
        if (config == null || invalid || locked) {
            return null;
        }
        List<CircleInfo> set = new ArrayList<>();
        Canvas canvas;
        for (LayerInfo layer : config.values()) {
            for (CircleInfo circle : layer.values()) {
                if (circle.groupId == group && circle.isTinting && !circle.isError) {
                    if (circle.bgType != textureId) {
                        set.add(new CircleInfo().copy(circle));
                        circle.bgType = textureId;
                        circle.isTinting = true;
                        canvas = getCanvas(0);
                        refreshCircle(canvas, circle, true);
                    }
                }
            }
        }
        groupBgTypes.put(group, textureId);
        ViewCompat.postInvalidateOnAnimation(this);
        return set;
    }


    /**
     * Restores texture, tint state, error flag and colour for each circle the entry holds a stored
     * value for, and repaints each of them.
     */
    private void restoreFromHistory(CircleHistoryInfo circleHistoryInfo) {
        if (config == null || invalid || locked) {
            return;
        }

        for (LayerInfo layer : config.values()) {
            for (CircleInfo circle : layer.values()) {
                CircleInfo target = circleHistoryInfo.groupValue(circle);
                if (target != null) {
                    circle.setBgType(target.bgType);
                    circle.setTinting(target.isTinting);
                    circle.isError = target.isError;
                    circle.tintingColor = target.tintingColor;
                    refreshCircle(getCanvas(circle.layerPosition), circle, true);
                }
            }
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void tintAt(float x, float y, int touchBgType) {
        // In highlight mode a tap only leaves the mode and tints nothing.
        if (tinting) {
            setTinting(false);
            return;
        }

        // Inverse of toScreenPoint: screen pixels divided by scale, minus the content offset.
        // Points left of or above the content are ignored.
        int circleX = (int) (x / scale - offsetX);
        int circleY = (int) (y / scale - offsetY);
        if (circleX < 0 || circleY < 0) {
            return;
        }
        CircleInfo circle = findCircleAt(circleX, circleY);
        if (circle == null) {
            return;
        }
        // Layer 2, id 37 gives 20037; keys stay distinct only while ids are below 10000.
        int touchKey = circle.layerPosition * 10000 + circle.id;
        if (touchKey == lastTouchKey) {
            return;
        }
        if (!config.isShow(circle.layerPosition)) {
            return;
        }

        updateTouchState(circle);
        lastTouchKey = touchKey;

        CircleInfo oldCircle = new CircleInfo().copy(circle);
        boolean changed = false;

        if (circle.isTinting) {
            if (!circle.isError) {
                // On a press, a correctly tinted circle of the selected group with a different
                // texture is retextured, either as its whole group or alone, depending on
                // tintingType.
                if (circle.bgType != touchBgType && circle.groupId == chooseGroup) {
                    //选择本颜色
                    if (touchDown) {
                        lastFillGroup = circle.groupId;
                        lastFillTime = System.currentTimeMillis();
                        if (tintingType) {
                            List<CircleInfo> set = tintGroupAndCollect(circle.groupId, touchBgType);
                            if (set != null && set.size() > 0) {
                                recordGroupChange(set, touchBgType, circle);
                            }
                            circle.bgType = touchBgType;
                        } else {
                            circle.bgType = touchBgType;
                        }
                        changed = true;
                    }
                } else {
                    if (touchDown) {
                        // Otherwise a press on a tinted circle tells the listener to show it and
                        // becomes the touched target, but only if it is in another group or more
                        // than 450 ms have passed since the last fill; a second tap 200 ms after
                        // filling the same group is ignored.
                        if (circle.groupId != lastFillGroup || System.currentTimeMillis() - lastFillTime > 450) {
                            lastFillGroup = circle.groupId;
                            lastFillTime = System.currentTimeMillis();
                            touchId = circle.id;
                            touchCircle = circle;
                            touchLayer = circle.layerPosition;
                            touchGroup = circle.groupId;
                            if (listener != null) {
                                listener.onTouchFillCircle(circle);
                            }
                        }
                    }

                }
            } else {
                // A wrongly tinted circle is corrected when it is in the selected group and the
                // gesture is painting or this is a press. Otherwise it is cleared back to untinted
                // when the gesture began on a wrong circle or this is a press.
                if (circle.groupId == chooseGroup && (errorState == 1 || touchDown)) {
                    circle.bgType = touchBgType;
                    circle.isError = false;
                    circle.tintingColor = chooseColor;
                    changed = true;
                } else if (errorState == 2 || touchDown) {
                    circle.isError = false;
                    circle.isTinting = false;
                    changed = true;
                }
            }


        } else if (errorState == 1) {
            if (circle.groupId == chooseGroup) {
                lastFillGroup = circle.groupId;
                lastFillTime = System.currentTimeMillis();
                // In group mode the group's already tinted circles are retextured first, then this
                // circle is filled with the same texture. Only single mode plays the fill
                // animation.
                if (tintingType) {
                    List<CircleInfo> set = tintGroupAndCollect(circle.groupId, touchBgType);
                    if (set != null && set.size() > 0) {
                        recordGroupChange(set, touchBgType, circle);
                    }
                    circle.isTinting = true;
                    circle.bgType = touchBgType;
                    circle.isError = false;
                    circle.tintingColor = chooseColor;

                    circle.position = config.finishNum++;
                } else {
                    circle.isTinting = true;
                    circle.bgType = touchBgType;
                    circle.isError = false;
                    circle.tintingColor = chooseColor;
                    touchAnimView.playFillAnim(circle.x, circle.y, circle.r, circle.tintingColor);

                    circle.position = config.finishNum++;
                }


                // The finish check runs after the circle is marked correct, so it can complete its
                // group or the whole game. The listener is then called without a null check.
                checkGroupFinish(circle.groupId); //检查本组是否完成


                listener.onTintingFill(circle);
                changed = true;
            }
        }

        // Any change re-sorts layers on a press, repaints the area, pushes a single-circle history
        // entry and requests a throttled save.
        if (changed) {
            CircleInfo newCircle = new CircleInfo().copy(circle);
            if (touchDown) {
                sortAllLayers();
            }
            refreshCircle(getCanvas(circle.layerPosition), circle, true);
            ViewCompat.postInvalidateOnAnimation(this);

            recordCircleChange(oldCircle, newCircle, circle);
            autoSave();
        }

    }

    /**
     * Scans layers from the top and circles from the end, in reverse draw order. An untinted
     * circle of the selected group under the point is returned at once. Otherwise a tinted circle
     * is kept, and a tinted circle of the selected group found later in the scan can replace it.
     * Untinted circles of other groups are not returned.
     */
    private CircleInfo findCircleAt(float x, float y) {
        if (config == null) {
            return null;
        }

        CircleInfo circle = null;
        for (int i = config.values().size() - 1; i >= 0; i--) {
            LayerInfo tempLayer = config.values().get(i);
            if (!tempLayer.isShow) {
                continue;
            }

            for (int j = tempLayer.values().size() - 1; j >= 0; j--) {
                CircleInfo tempCircle = tempLayer.values().get(j);
                float distance = (float) Equation.getDistanceBy2Dot(x, y, tempCircle.getX(), tempCircle.getY());
                if (distance <= tempCircle.r) {
                    if (tempCircle.isTinting) {
                        if (circle == null || (tempCircle.groupId == chooseGroup && tempCircle.layerPosition >= circle.layerPosition)) {
                            circle = tempCircle;
                        }
                    } else {
                        if (tempCircle.groupId == chooseGroup) {
                            return tempCircle;
                        }
                    }
                }
            }
        }

        return circle;
    }

    /**
     * 设置纹理的更换方式
     *
     * @param tintingType TRUE:整组更换纹理,FALSE:只更换单个图块
     */
    public void setTintingType(boolean tintingType) {
        this.tintingType = tintingType;
    }

    @Nullable
    public PointF toScreenPoint(@Nullable CircleInfo circleInfo) {
        if (circleInfo != null) {
            float x = circleInfo.x + offsetX;
            float y = circleInfo.y + offsetY;
            x = x * scale;
            y = y * scale;
            return new PointF(x, y);
        }
        return null;
    }

    @Nullable
    public CircleInfo findCircleById(int circleId) {
        if (config != null) {
            for (LayerInfo layer : config.values()) {
                for (CircleInfo circle : layer.values()) {
                    if (circle.id == circleId) {
                        return circle;
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    public PointF toScreenPointById(int circleId) {
        return toScreenPoint(findCircleById(circleId));
    }

    public void setTinting(boolean tinting) {
        if (config == null) {
            return;
        }
        // Leaving highlight mode clears the touched target. The listener is told the state even
        // when it did not change.
        if (this.tinting != tinting) {
            this.tinting = tinting;
            if (!tinting) {
                touchLayer = -1;
                touchId = -1;
                touchGroup = -1;
                touchCircle = null;
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }

        if (listener != null) {
            listener.onTinting(tinting);
        }
    }

    @Nullable
    public GameConfigInfo getConfig() {
        return config;
    }

    public int getChooseGroup() {
        return chooseGroup;
    }

    public int getChooseColor() {
        return chooseColor;
    }

    public void showHint() {
        if (config == null) {
            return;
        }

        // If a layer above the hinted circle exists and is visible, the listener is asked to
        // switch to it, and the view zooms onto the circle. The tip flag is cleared even when no
        // circle was found.
        CircleInfo circleInfo = findNearestUntinted(chooseGroup);
        if (circleInfo != null) {
            int position = circleInfo.layerPosition + 1;
            if (position < getLayerNum() && config.isShow(position)) {
                if (listener != null) {
                    listener.onChangeLayer(position, false);
                }
            }
            zoomToCircle(circleInfo);
        }
        if (listener != null) {
            listener.onTipChange(false);
        }
    }


    @Nullable
    private CircleInfo findNearestUntinted(int group) {
        // Distance is measured from the screen centre in content coordinates. Layers are searched
        // from the top, and the nearest untinted circle of the first visible layer that has any is
        // returned, even if a lower layer has a closer one.
        float centerX = viewWidth / 2 / scale - offsetX;
        float centerY = viewHeight / 2 / scale - offsetY;

        boolean found = false;
        CircleInfo nearest = null;
        float minDistance = -1;
        for (int i = config.values().size() - 1; i >= 0; i--) {
            LayerInfo tempLayer = config.values().get(i);
            if (!tempLayer.isShow) {
                continue;
            }
            for (CircleInfo tempCircle : tempLayer.values()) {
                if (tempCircle.groupId == group && !tempCircle.isTinting) {
                    found = true;
                    float distance = (float) Equation.getDistanceBy2Dot(centerX, centerY, tempCircle.x, tempCircle.y);
                    if (minDistance == -1 || distance < minDistance) {
                        minDistance = distance;
                        nearest = tempCircle;
                    }
                }
            }

            if (found) {
                return nearest;
            }
        }

        return null;
    }


    /**
     * 释放
     */
    public void destroy() {
        // Clearing ready first stops drawing. The cached and board bitmaps are recycled, so the
        // view cannot draw again without a new load.
        ready = false;
        TextureBitmapCache.clearCache();

        if (numberBitmapCache != null) {
            for (Bitmap bitmap : numberBitmapCache.values()) {
                ImageUtil.recycled(bitmap);
            }
            numberBitmapCache.clear();
        }

        if (circleBitmapCache != null) {
            for (Bitmap bitmap : circleBitmapCache.values()) {
                ImageUtil.recycled(bitmap);
            }
            circleBitmapCache.clear();
        }

        mainCanvas = null;
        miniCanvas = null;
        ImageUtil.recycled(miniBitmap);
        ImageUtil.recycled(mainBitmap);
    }


    @Nullable
    public int[] getBgColorArray() {
        if (config == null) {
            return null;
        }
        try {
            if (config.bgColorArray == null) {
                return null;
            }
            JSONArray array = new JSONArray(config.bgColorArray);
            int length = array.length();
            int[] resArray = new int[length];
            for (int i = 0; i < length; i++) {
                try {
                    resArray[i] = Color.parseColor(array.getString(i));
                } catch (Exception ignore) {

                }
            }
            return resArray;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getGroupBgType(int group) {
        // The group's recorded texture, or the global texture setting when none is recorded or the
        // stored value is -1.
        int bgTypeGroup = -1;
        if (groupBgTypes.containsKey(group)) {
            bgTypeGroup = groupBgTypes.get(group);
        }
        if (bgTypeGroup == -1) {
            bgTypeGroup = GameConfigUtil.GAME_CONFIG_TEXTURE_ID.getValue();
        }
        return bgTypeGroup;
    }

    public void setTouchAnimView(TouchAnimView touchAnimView) {
        this.touchAnimView = touchAnimView;
    }

    public int getLayerNum() {
        if (config == null) {
            return 0;
        } else {
            return config.values().size();
        }
    }

    public void setGameViewListener(GameViewListener listener) {
        this.listener = listener;
    }

    public void initPaints() {
        // The centred text alignment makes drawText's x the horizontal centre; the 1.5 stroke
        // width is the one drawCircleNode insets its outline by.
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(GamePaths.regularTypeface);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.5f);
        strokePaint.setColor(Color.BLACK);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Must be called before the first layout, because onLayout starts loading with these values.
     */
    public void setConfigKeys(String configKey, String resourcePath, String configName) {
        this.configKey = configKey;
        this.resourcePath = resourcePath;
        this.configName = configName;
    }


}
