/*
 * Shows a fixed list of discovered cast receivers in a list widget, one row per service, with its
 * name in the row's name TextView.
 */
package cn.gallelia.android.lecast

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

class ServiceAdapter(private val context: Context, private val services: List<LelinkServiceInfo>) : BaseAdapter() {
    override fun getCount(): Int {
        return services.size
    }

    override fun getItem(position: Int): LelinkServiceInfo {
        return services[position]
    }

    override fun getItemId(position: Int): Long {
        // The position is used as the id, so ids are stable only while the list is not changed.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row view is reused and only its text is overwritten, so each row must take
        // its name from this position.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_cast_list, parent, false)
        val text = view.findViewById<TextView>(R.id.name)
        text.text = services[position].name
        return view
    }
}
