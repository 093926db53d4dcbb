package com.ixtafen.color.diamond.superui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.Serializable;

/**
 * Base of the app's screens. onCreate runs onInitValues, then onInitView (which sets the layout),
 * then onLoadData.
 */
public abstract class AppActivity extends AppCompatActivity {
    /** Flags that the splash and the paywall switch off; nothing in this build reads them. */
    public boolean q = true;
    public boolean r = true;
    public boolean enableSharedTransition = true;
    public boolean hasTransferInActivity = true;
    public boolean hasTransferOutActivity = true;
    public AppActivity context;
    public Activity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        onInitValues(savedInstanceState);
        onInitView();
        onLoadData();
    }

    protected void onInitValues(@Nullable Bundle savedInstanceState) {
    }

    protected abstract void onInitView();

    protected abstract void onLoadData();

    public String getStringById(int id) {
        return getString(id);
    }

    public int getColorById(int id) {
        return ContextCompat.getColor(this, id);
    }

    /** An intent for cls carrying values[i] under keys[i]. */
    private Intent intentOf(Class<?> cls, String[] keys, Object... values) {
        Intent intent = new Intent(this, cls);
        for (int i = 0; keys != null && i < keys.length && i < values.length; i++) {
            Object value = values[i];
            if (value instanceof Integer) {
                intent.putExtra(keys[i], (int) (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(keys[i], (boolean) (Boolean) value);
            } else if (value instanceof Long) {
                intent.putExtra(keys[i], (long) (Long) value);
            } else if (value instanceof Float) {
                intent.putExtra(keys[i], (float) (Float) value);
            } else if (value instanceof String) {
                intent.putExtra(keys[i], (String) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(keys[i], (Serializable) value);
            }
        }
        return intent;
    }

    public void startActivity(Class<?> cls, String[] keys, Object... values) {
        startActivity(intentOf(cls, keys, values));
    }

    public void startActivityForResult(Class<?> cls, int requestCode, String[] keys, Object... values) {
        startActivityForResult(intentOf(cls, keys, values), requestCode);
    }

    public void startActivityAndFinish(Class<?> cls) {
        startActivity(new Intent(this, cls));
        finish();
    }

    public void startActivityAndFinish(Class<?> cls, String[] keys, Object... values) {
        startActivity(intentOf(cls, keys, values));
        finish();
    }

    public void finish(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
