/*
 * Loads texture bitmaps by id, tints them with a colour and keeps both forms in one static LRU
 * cache sized in bytes. loadTexture resolves an id to a name and a path through two maps filled
 * from TextureDao, caches the untinted bitmap under its name, can rescale it, tints it with
 * TintBitmapUtil and caches the result under a key built from id, colour and size. loadTexture is
 * synchronized, so its callers share the class lock.
 */
package app.circle.render;

import android.graphics.Bitmap;
import android.util.LruCache;

import androidx.annotation.Nullable;

import com.ixtafen.color.diamond.superui.utils.GameConfigUtil;
import com.tjbaobao.framework.utils.ImageUtil;

import java.util.HashMap;
import java.util.Map;

import app.dao.TextureDao;
import model.Texture;

public class TextureBitmapCache {
    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    private static final int cacheSize = maxMemory / 6;
    /**
     * This cache does not recycle on eviction, so a bitmap handed out earlier stays usable after
     * the cache drops it.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            if (value != null && !value.isRecycled()) {
                return value.getByteCount();
            }
            return 0;
        }
    };

    /**
     * These maps hold TextureDao lookups per id; a failed lookup stores nothing, so it is tried
     * again on every call.
     */
    private static final Map<Integer, String> nameById = new HashMap<>();
    private static final Map<Integer, String> pathById = new HashMap<>();

    public static Bitmap getTexture(int color) {
        // The texture id comes from the game config setting, whose value must be an Integer for
        // this cast and unboxing to succeed.
        return loadTexture((Integer) GameConfigUtil.GAME_CONFIG_TEXTURE_ID.getValue(), color, 0, 0);
    }

    public static Bitmap getTextureTinted(int id, int color) {
        return loadTexture(id, color, 0, 0);
    }

    @Nullable
    public synchronized static Bitmap loadTexture(int id, int color, float scaleX, float scaleY) {
        Bitmap newBitmap = null;
        // Example: id 3, colour -65536 and no scaling give 3_-65536_0.0_0.0, so each size and
        // colour is cached apart.
        String key = id + "_" + color + "_" + scaleX + "_" + scaleY;//id_color_scaleX_scaleY
        newBitmap = cache.get(key);
        if (!ImageUtil.isOk(newBitmap)) {
            String path = null;
            String name = null;
            if (nameById.containsKey(id)) {
                name = nameById.get(id);
            }
            if (pathById.containsKey(id)) {
                path = pathById.get(id);
            }
            if (name == null || path == null) {
                Texture textureInfo = TextureDao.findById(id);
                if (textureInfo != null) {
                    path = textureInfo.path;
                    name = textureInfo.name;

                    pathById.put(id, path);
                    nameById.put(id, name);
                }
            }

            // An unknown id returns null and leaves the cache untouched.
            if (name == null || path == null) return null;

            // the untinted texture is cached under its name
            Bitmap bitmap = cache.get(name);
            if (!ImageUtil.isOk(bitmap)) {
                try {
                    bitmap = ImageUtil.getBitmap(path);
                    if (ImageUtil.isOk(bitmap)) {
                        cache.put(name, bitmap);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            //scale: scaleX and scaleY are the wanted size in px, whether or not the untinted texture was cached
            if (ImageUtil.isOk(bitmap) && scaleX != 0 && scaleY != 0) {
                // The cache keeps the unscaled bitmap under its name; the scaled one is used only
                // for tinting.
                bitmap = ImageUtil.matrixBitmap(bitmap, scaleX / bitmap.getWidth(), scaleY / bitmap.getHeight());
            }
            if (ImageUtil.isOk(bitmap)) {
                newBitmap = TintBitmapUtil.tintBitmap(bitmap, color);

                if (ImageUtil.isOk(newBitmap)) {
                    cache.put(key, newBitmap);
                }
            } else {
                return null;
            }
        }

        return newBitmap;
    }

    /**
     * Drops both tinted and untinted entries, while the name and path maps are kept.
     */
    public static void clearCache() {
        try {
            cache.evictAll();
        } catch (Exception e) {
        }
    }
}
