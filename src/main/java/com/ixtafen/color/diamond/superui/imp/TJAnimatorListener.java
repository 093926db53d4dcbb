package com.ixtafen.color.diamond.superui.imp;

import android.animation.Animator;

import androidx.annotation.NonNull;

/**
 * Animator listener whose callbacks all do nothing by default, so a caller overrides only the
 * ones it needs (mostly onAnimationEnd).
 */
public interface TJAnimatorListener extends Animator.AnimatorListener {
    @Override
    default void onAnimationStart(@NonNull Animator animation) {
    }

    @Override
    default void onAnimationEnd(@NonNull Animator animation) {
    }

    @Override
    default void onAnimationCancel(@NonNull Animator animation) {
    }

    @Override
    default void onAnimationRepeat(@NonNull Animator animation) {
    }
}
