/*
 * Binds a unit header whose body is a nested two-column grid of that unit's offline products. Each
 * outer row builds its own MultiTypeAdapter and OfflineProductBinder once, when the holder is
 * created. Binding then only swaps in the unit's product list and refreshes the whole inner grid.
 */
package cn.gallelia.android.course3.ui.binders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.OfflineProduct
import cn.gallelia.android.course3.model.bean.OfflineProductUnit

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class OfflineProductUnitBinder : ItemViewBinder<OfflineProductUnit, OfflineProductUnitBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: OfflineProductUnit) {
        holder.titleView.text = item.unitName
        // The cast relies on onCreateViewHolder having installed a MultiTypeAdapter on this exact
        // RecyclerView.
        val adapter = holder.recyclerView.adapter as MultiTypeAdapter
        adapter.items = item.productSimples
        // The full refresh is needed because the item list is replaced wholesale, with no per-item
        // change information.
        adapter.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.c3_adapter_offline_product_unit, parent, false)
    
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = MultiTypeAdapter()
        adapter.register(OfflineProduct::class.java, OfflineProductBinder(parent.context))
        recyclerView.adapter = adapter
        // Two columns match the half-screen cell width that OfflineProductBinder computes.
        recyclerView.layoutManager = GridLayoutManager(parent.context, 2)
    
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById<TextView>(R.id.title)!!
        val recyclerView: RecyclerView = itemView.findViewById<RecyclerView>(R.id.recycler_view)!!
    }
}
