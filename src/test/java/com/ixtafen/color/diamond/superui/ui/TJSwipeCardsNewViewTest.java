package com.ixtafen.color.diamond.superui.ui;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo;
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TJSwipeCardsNewViewTest {

    @Test
    public void showsCardsAndSwipesTheTopOneOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TJSwipeCardsNewView view = new TJSwipeCardsNewView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        List<IndexImageInfo> cards = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            IndexImageInfo info = new IndexImageInfo();
            info.code = "c" + i;
            info.imageCode = "c" + i;
            info.isFree = true;
            cards.add(info);
        }
        view.replaceCards(cards);
        ShadowLooper.idleMainLooper();
        assertEquals(3, view.getChildCount());
        TJSwipeCardsItemView top = (TJSwipeCardsItemView) view.getChildAt(2);
        assertEquals("c0", top.getImageInfo().code);

        // Drag the top card 270 px to the left quickly, then let go.
        int x = top.getLeft() + top.getWidth() / 2;
        int y = top.getTop() + top.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x - 300, y, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(2, view.getChildCount());
        TJSwipeCardsItemView newTop = (TJSwipeCardsItemView) view.getChildAt(1);
        assertEquals("c1", newTop.getImageInfo().code);
        assertEquals("c1", GameConfigUtil.INDEX_CARD_CODE_TOP.value());
    }
}
