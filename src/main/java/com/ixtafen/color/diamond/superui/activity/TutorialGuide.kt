/*
 * Drives the first-run tutorial by advancing a step number held in GameActivity as the player
 * zooms, paints and picks colours. start runs once after the picture loads and plays the pinch
 * demo. After that, onScale, onPaint and onColorChosen each read the current step and act only
 * when it is the step they handle, so events at any other step do nothing. lastScale and zoomFrom
 * carry the zoom level from the delayed demo callback to onScale, which compares the new scale
 * against that baseline.
 */
package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.ui.GestureSimulationAnimView
import com.ixtafen.color.diamond.superui.ui.QCircleAnimView
import com.ixtafen.color.diamond.superui.ui.game.GameView

/**
 * Runs the guided game of the first run (GameActivity with "isTutorial"): it moves the tutorial
 * step on as the player acts and plays the step actions in the order of their step numbers.
 *
 * | step | shown | the player | next |
 * |---|---|---|---|
 * | (load) | zoomed out, no painting, tip 5 | — | DemoGestureAction: pinch demo, step 0 |
 * | 0 | pinch demo | zooms in | 1: ShowStep6TipOn1 + ResumeGameViewOn1 (painting on) |
 * | 1 | tip 6, finger on the board | paints | 3: ShowStep9TipOn3 |
 * | 3 | tip 9 | paints | 6: ShowStep8TipOn6 + GestureAcrossTiles (drag demo) |
 * | 6 | tip 8 | paints | 7: ShowStep9TipOn7 |
 * | 7 | tip 9 | paints | 20: ShowStep7TipOn20 + GestureBottomCenter (step 30), painting off |
 * | 30 | tip 7, finger at the colours | picks a colour | 110: ShowStep8TipOn110 + GestureCenterToStep111 (step 111, painting on) |
 * | 111 | tip 8 | paints the rest | GameActivity ends the tutorial when all is painted |
 */
class TutorialGuide(private val gameActivity: GameActivity) {
    /**
     * Most recent scale from onScale; start copies it into zoomFrom when the demo begins.
     */
    private var lastScale = 0f
    /**
     * Scale at which the pinch demo began; stays -1 until then, so the zoom check in onScale
     * cannot pass before the demo.
     */
    private var zoomFrom = -1f

    /**
     * Looked up from the activity on every access rather than cached.
     */
    private val gameView: GameView
        get() = gameActivity.findViewById(R.id.gameView)

    /** After the picture has loaded. */
    fun start() {
        gameView.setCantTinting(true)
        gameView.setTutorialScaleAndCenter()
        val tip = gameActivity.findViewById<QCircleAnimView>(R.id.tutorialView)
        tip.setText(gameActivity.getString(com.diamond.art.color.by.number.R.string.tutorial_step_5_tip))
        tip.startAnim()
        // The demo starts once the board has zoomed out (a 350 ms animation).
        gameActivity.handler.postDelayed({
            DemoGestureAction(gameActivity).invoke()
            // The baseline is the last scale onScale reported before the 400 ms delay ran out.
            zoomFrom = lastScale
        }, 400)
    }

    fun onScale(scale: Float) {
        lastScale = scale
        // Step 1 needs a zoom of more than half again over the baseline: with zoomFrom 0.8, a
        // scale of 1.2 does not pass but 1.21 does.
        if (GameActivity.getTutorialStep(gameActivity) == 0 && zoomFrom > 0 && scale > zoomFrom * 1.5f) {
            GameActivity.setTutorialStep(gameActivity, 1)
            gameActivity.findViewById<GestureSimulationAnimView>(R.id.gestureAnimView).stopSwipe()
            ShowStep6TipOn1(gameActivity).invoke()
            ResumeGameViewOn1(gameActivity).invoke()
        }
    }

    /** A circle was painted. */
    fun onPaint() {
        // Steps 20, 30, 110 and 111 have no branch here, so painting at those steps leaves the
        // step as it is.
        when (GameActivity.getTutorialStep(gameActivity)) {
            1 -> {
                GameActivity.setTutorialStep(gameActivity, 3)
                gameActivity.findViewById<GestureSimulationAnimView>(R.id.gestureAnimView).stopSwipe()
                ShowStep9TipOn3(gameActivity).invoke()
            }
            3 -> {
                GameActivity.setTutorialStep(gameActivity, 6)
                ShowStep8TipOn6(gameActivity).invoke()
                // The drag demo locks the board while it plays: press 800 + move 700 + lift 250 ms.
                GestureAcrossTiles(gameActivity).invoke()
                // 1800 ms covers the 1750 ms demo with 50 ms to spare before painting is unlocked.
                gameActivity.handler.postDelayed({ GameActivity.setGameLocked(gameActivity, false) }, 1800)
            }
            6 -> {
                GameActivity.setTutorialStep(gameActivity, 7)
                ShowStep9TipOn7(gameActivity).invoke()
            }
            7 -> {
                GameActivity.setTutorialStep(gameActivity, 20)
                ShowStep7TipOn20(gameActivity).invoke()
                // Painting waits until a colour is picked.
                gameView.setCantTinting(true)
                GestureBottomCenter(gameActivity).invoke()
            }
        }
    }

    /** A colour swatch was tapped. */
    fun onColorChosen() {
        // Taps at any other step leave the tutorial where it is.
        if (GameActivity.getTutorialStep(gameActivity) == 30) {
            GameActivity.setTutorialStep(gameActivity, 110)
            ShowStep8TipOn110(gameActivity).invoke()
            GestureCenterToStep111(gameActivity).invoke()
        }
    }
}
