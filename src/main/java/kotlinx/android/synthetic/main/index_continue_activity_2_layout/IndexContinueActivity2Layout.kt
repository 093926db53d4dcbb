// The views of index_continue_activity_2_layout as Activity properties, in the package that the
// kotlin-android-extensions plugin (gone from current Kotlin) generated for that layout.
package kotlinx.android.synthetic.main.index_continue_activity_2_layout

import android.app.Activity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.ui.GamePlayView

/**
 * Each property calls findViewById on every access, so nothing is cached; keep the view in a local
 * variable when it is used repeatedly.
 */
val Activity.btContinue: TextView get() = findViewById(R.id.btContinue)
/**
 * The declared type must match the layout's view class, or the access throws ClassCastException,
 * and a missing id fails the non-null return.
 */
val Activity.ivBack: TextView get() = findViewById(R.id.ivBack)
val Activity.rlTitle: RelativeLayout get() = findViewById(R.id.rlTitle)
val Activity.llBottom: LinearLayout get() = findViewById(R.id.llBottom)
val Activity.llTools: LinearLayout get() = findViewById(R.id.llTools)
/**
 * ShareActivityLayout declares properties with these same names, gamePlayView typed differently,
 * so a file can import only one package's version of each.
 */
val Activity.gamePlayView: GamePlayView get() = findViewById(R.id.gamePlayView)
val Activity.ivDelete: AppCompatImageView get() = findViewById(R.id.ivDelete)
val Activity.ivCopy: AppCompatImageView get() = findViewById(R.id.ivCopy)
val Activity.ivShare: TextView get() = findViewById(R.id.ivShare)
