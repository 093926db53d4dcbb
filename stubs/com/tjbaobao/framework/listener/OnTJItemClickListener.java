// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.listener;

import android.view.View;

import androidx.annotation.NonNull;

/** Item click with growing context: target, then a code/position, then the view. */
public interface OnTJItemClickListener<T> {
    void onItemClick(@NonNull T target);

    void onItemClick(int code, @NonNull T target);

    void onItemClick(int code, @NonNull T target, @NonNull View view);
}
