// The views of share_activity_layout as Activity properties, in the package that the removed
// kotlin-android-extensions plugin generated, so ShareActivity's synthetic import keeps working.
package kotlinx.android.synthetic.main.share_activity_layout

import android.app.Activity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.diamond.art.color.by.number.R
import com.ixtafen.color.diamond.superui.ui.ImageTipView
import com.ixtafen.color.diamond.superui.ui.SharePreviewView

/**
 * Ids come from the com.diamond.art.color.by.number R class, not the superui one that the other
 * layout file uses.
 */
val Activity.clIndex: LinearLayout get() = findViewById(R.id.clIndex)
val Activity.rlTitle: RelativeLayout get() = findViewById(R.id.rlTitle)
val Activity.ivBack: TextView get() = findViewById(R.id.ivBack)
/**
 * Returns the custom ImageTipView, so the id in the layout must be on that view class, or the
 * access throws ClassCastException.
 */
val Activity.ivSee: ImageTipView get() = findViewById(R.id.ivSee)
/**
 * Same property name as in the continue layout's file but typed SharePreviewView; the imported
 * package decides which one a call reaches.
 */
val Activity.gamePlayView: SharePreviewView get() = findViewById(R.id.gamePlayView)
val Activity.tvTip: TextView get() = findViewById(R.id.tvTip)
val Activity.llShare: LinearLayout get() = findViewById(R.id.llShare)
/**
 * Property names match the layout ids exactly, underscores included, so renaming an id in the
 * layout means renaming the property here and at every use.
 */
val Activity.iv_share_ins: TextView get() = findViewById(R.id.iv_share_ins)
val Activity.iv_share_face: TextView get() = findViewById(R.id.iv_share_face)
val Activity.iv_share_local: TextView get() = findViewById(R.id.iv_share_local)
val Activity.iv_share_more: TextView get() = findViewById(R.id.iv_share_more)
