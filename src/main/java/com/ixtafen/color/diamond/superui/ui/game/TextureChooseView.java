package com.ixtafen.color.diamond.superui.ui.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtafen.color.diamond.superui.model.list.game.TXGroupInfo;
import com.ixtafen.color.diamond.superui.model.list.game.TXItemInfo;
import com.tjbaobao.framework.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import app.circle.render.TextureBitmapCache;

/**
 * The texture sheet: one row with every texture of every group, each drawn tinted in the current
 * colour. A tap chooses a texture (a tap on the chosen one is a double click); locked textures
 * are dimmed and can't be chosen. Hidden until show().
 */
public class TextureChooseView extends HorizontalScrollView {
    public interface Listener {
        void onTextureChoose(TXItemInfo item);

        void onTextureDoubleClick(TXItemInfo item);
    }

    public boolean isShowing = false;
    private final LinearLayout row;
    private final List<TXItemInfo> items = new ArrayList<>();
    private final List<ImageView> itemViews = new ArrayList<>();
    private Listener listener;
    private int color = Color.WHITE;

    public TextureChooseView(Context context) {
        this(context, null);
    }

    public TextureChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
        setVisibility(GONE);
    }

    public void setOnItemClickListener(Listener listener) {
        this.listener = listener;
    }

    public void setTextures(List<TXGroupInfo> groups) {
        items.clear();
        itemViews.clear();
        row.removeAllViews();
        int size = Tools.dpToPx(48);
        int margin = Tools.dpToPx(4);
        for (TXGroupInfo group : groups) {
            for (TXItemInfo item : group.items) {
                ImageView view = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(margin, margin, margin, margin);
                view.setPadding(margin, margin, margin, margin);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                view.setOnClickListener(this::onItemClick);
                view.setTag(item);
                items.add(item);
                itemViews.add(view);
                row.addView(view, params);
            }
        }
        refresh();
    }

    /** Tints every texture in color. */
    public void setColor(int color) {
        this.color = color;
        refresh();
    }

    /** Marks the texture with this id as the chosen one and scrolls to it (smoothly or at once). */
    public void select(int id, boolean smooth) {
        for (TXItemInfo item : items) {
            item.isSelect = item.id == id;
        }
        refresh();
        for (ImageView view : itemViews) {
            if (((TXItemInfo) view.getTag()).isSelect) {
                if (smooth) {
                    smoothScrollTo(view.getLeft(), 0);
                } else {
                    scrollTo(view.getLeft(), 0);
                }
            }
        }
    }

    public void show() {
        isShowing = true;
        setVisibility(VISIBLE);
    }

    public void hide() {
        isShowing = false;
        setVisibility(GONE);
    }

    private void onItemClick(View view) {
        TXItemInfo item = (TXItemInfo) view.getTag();
        if (item.isLock || listener == null) {
            return;
        }
        if (item.isSelect) {
            listener.onTextureDoubleClick(item);
        } else {
            listener.onTextureChoose(item);
        }
    }

    private void refresh() {
        for (ImageView view : itemViews) {
            TXItemInfo item = (TXItemInfo) view.getTag();
            item.color = color;
            view.setImageBitmap(TextureBitmapCache.getTextureTinted(item.id, color));
            GradientDrawable frame = new GradientDrawable();
            frame.setCornerRadius(Tools.dpToPx(6f));
            frame.setColor(Color.WHITE);
            frame.setStroke(Tools.dpToPx(item.isSelect ? 3 : 1), item.isSelect ? Color.parseColor("#FF7E57C2") : Color.LTGRAY);
            view.setBackground(frame);
            view.setAlpha(item.isLock ? 0.4f : 1f);
        }
    }
}
