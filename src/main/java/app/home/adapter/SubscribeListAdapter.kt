/*
 * Builds the subscription option list from Subscribe2Info items in three row kinds: type 0 is a
 * tip row with a title and a formatted price line, type 1 a price row, and type 2 a title-only
 * row. onCreateViewHolder picks a layout per view type and onGetHolder wraps it in the matching
 * holder class, with unknown types falling back to the tip layout and TipHolder. Binding switches
 * on info.type and casts the holder, so each item's type must equal the view type its holder was
 * created for, or the cast throws ClassCastException.
 */
package app.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.diamond.art.color.by.number.R
import com.ixtafen.color.diamond.superui.R.id
import com.ixtafen.color.diamond.superui.model.list.Subscribe2Info
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView
import com.tjbaobao.framework.ui.BaseRecyclerView.BaseViewHolder
import java.util.Locale

class SubscribeListAdapter(
    infoList: List<Subscribe2Info>,
) : BaseRecyclerAdapter<BaseRecyclerView.BaseViewHolder, Subscribe2Info>(infoList) {
    override fun onBindViewHolder(
        holder: BaseViewHolder,
        info: Subscribe2Info,
        position: Int,
    ) {
        // Types outside 0 to 2 bind nothing.
        when (info.type) {
            0 -> {
                val tipHolder = holder as TipHolder
                tipHolder.itemView.findViewById<TextView>(id.tvTitle2).text = info.title
                // subTitle serves as the format pattern and price as its argument; for example,
                // subTitle "then %s per week" with price "4.99" gives "then 4.99 per week", and a
                // subTitle with no specifier shows unchanged.
                val str = String.format(Locale.getDefault(), info.subTitle, info.price)
                tipHolder.itemView.findViewById<TextView>(id.tvTip).text = str
                tipHolder.itemView.setBackgroundResource(R.drawable.app_bt_3_select)
            }
            1 -> {
                val priceHolder = holder as PriceHolder
                priceHolder.itemView.findViewById<TextView>(id.tvTitle1).text = info.title
                priceHolder.itemView.findViewById<TextView>(id.tvPrice).text = info.price
                // Only the sku "weekly" gets the same background as the tip row; every other sku
                // uses the app_bt_right_select background.
                if (info.sku == "weekly") {
                    priceHolder.itemView.setBackgroundResource(R.drawable.app_bt_3_select)
                } else {
                    priceHolder.itemView.setBackgroundResource(R.drawable.app_bt_right_select)
                }
            }
            2 -> {
                val titleOnlyHolder = holder as TitleOnlyHolder
                titleOnlyHolder.itemView.findViewById<TextView>(id.tvTitle3).text = info.title
            }
        }
    }

    override fun onGetHolder(
        view: View,
        viewType: Int,
    ): BaseViewHolder {
        return when (viewType) {
            0 -> TipHolder(view)
            1 -> PriceHolder(view)
            2 -> TitleOnlyHolder(view)
            else -> TipHolder(view)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BaseViewHolder {
        when (viewType) {
            0 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.subscribe_2_item_1_layout, parent, false)
                return onGetHolder(view, viewType)
            }
            1 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.subscribe_2_item_2_layout, parent, false)
                return onGetHolder(view, viewType)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.subscribe_2_item_or_layout, parent, false)
                return onGetHolder(view, viewType)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.subscribe_2_item_1_layout, parent, false)
                return onGetHolder(view, viewType)
            }
        }
    }

    /**
     * The holders cache no views; binding looks up each TextView by id on every call.
     */
    inner class TipHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun onInitView(view: View) {}
    }

    inner class PriceHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun onInitView(view: View) {}
    }

    inner class TitleOnlyHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun onInitView(view: View) {}
    }
}
