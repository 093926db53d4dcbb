// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.tjbase;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tjbaobao.framework.ui.BaseTitleBar;

/**
 * Fragment base. Creating the view runs onInitValue(savedInstanceState), then
 * baseView = onCreateView(inflater, container), onInitTitleBar, onInitView(baseView) and
 * onLoadData.
 */
public abstract class TJFragmentV4 extends Fragment {
    /** The view made by onCreateView(inflater, container); null before that. */
    public View baseView;
    /** The context the fragment is attached to. */
    public Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (context == null) {
            context = inflater.getContext();
        }
        onInitValue(savedInstanceState);
        // Subclasses take the container as non-null; a detached stand-in is passed when there is none.
        baseView = onCreateView(inflater, container != null ? container : new FrameLayout(inflater.getContext()));
        onInitTitleBar(new BaseTitleBar(inflater.getContext()));
        onInitView(baseView);
        onLoadData();
        return baseView;
    }

    protected abstract void onInitValue(@Nullable Bundle bundle);

    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    protected abstract void onInitTitleBar(BaseTitleBar titleBar);

    protected abstract void onInitView(View view);

    protected abstract void onLoadData();
}
