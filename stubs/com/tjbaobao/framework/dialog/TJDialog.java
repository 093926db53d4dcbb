// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.diamond.art.color.by.number.R;
import com.tjbaobao.framework.listener.OnTJDialogListener;

/**
 * Dialog showing layoutRes. The constructor inflates the layout into baseView, wires the
 * framework buttons (fw_dialog_win_bt_cancel closes, fw_dialog_win_bt_continue calls
 * onBtContinueClick) and the ids from onInitClick (forwarded to OnTJDialogListener.onTJClick),
 * then calls onInitView(baseView). setTitle fills fw_dialog_win_title when the layout has it.
 */
public abstract class TJDialog extends Dialog {
    protected View baseView;
    private OnTJDialogListener onTJDialogListener;
    private boolean btClickClose = true;
    private final View.OnClickListener clickListener = this::onButtonClick;

    public TJDialog(@NonNull Context context, @LayoutRes int layoutRes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ViewGroup content = findViewById(android.R.id.content);
        baseView = content.getChildAt(0);
        listenTo(R.id.fw_dialog_win_bt_cancel);
        listenTo(R.id.fw_dialog_win_bt_continue);
        int[] ids = onInitClick();
        if (ids != null) {
            for (int id : ids) {
                listenTo(id);
            }
        }
        onInitView(baseView);
    }

    private void listenTo(int id) {
        View view = baseView.findViewById(id);
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    /** Called once from the constructor with the inflated layout. */
    public abstract void onInitView(View baseView);

    /** Ids in the layout whose clicks go to OnTJDialogListener.onTJClick; null for none. */
    @Nullable
    protected abstract int[] onInitClick();

    private void onButtonClick(View view) {
        int id = view.getId();
        if (id == R.id.fw_dialog_win_bt_continue) {
            onBtContinueClick(view);
            return;
        }
        if (id != R.id.fw_dialog_win_bt_cancel && onTJDialogListener != null) {
            onTJDialogListener.onTJClick(view);
        }
        closeOnButton();
    }

    /** The continue button: tells the listener, then closes (unless setBtClickClose(false)). */
    public void onBtContinueClick(View view) {
        if (onTJDialogListener != null) {
            onTJDialogListener.onBtContinueClick(view);
        }
        closeOnButton();
    }

    private void closeOnButton() {
        if (btClickClose && isShowing()) {
            dismiss();
        }
    }

    public void setOnTJDialogListener(OnTJDialogListener listener) {
        this.onTJDialogListener = listener;
    }

    /** Whether a tap outside the dialog closes it. */
    public void setCanOutsideClose(boolean canOutsideClose) {
        setCanceledOnTouchOutside(canOutsideClose);
    }

    /** Whether clicking one of the dialog's buttons closes it (default true). */
    public void setBtClickClose(boolean btClickClose) {
        this.btClickClose = btClickClose;
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        View titleView = baseView == null ? null : baseView.findViewById(R.id.fw_dialog_win_title);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    /** Closes the dialog and drops the listener. */
    public void destroy() {
        if (isShowing()) {
            dismiss();
        }
        onTJDialogListener = null;
    }
}
