/*
 * Generic RecyclerView adapter. It inflates one layout per row, lets convert bind each item, and
 * passes row clicks to a single optional listener along with the holder's current position.
 */
package com.renbevia.xvideo.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of rows on one layout; convert binds a row's view to its item.
 */
abstract class MJBaseAdapter<T>(protected val mContext: Context, private var mData: List<T>, private val layoutId: Int) :
    RecyclerView.Adapter<MJBaseAdapter.ViewHolder>() {
    private var listener: MJItemClickListener? = null

    abstract fun convert(view: View, item: T, position: Int)

    fun setOnItemClickListener(listener: MJItemClickListener) {
        this.listener = listener
    }

    fun getItem(position: Int) = mData[position]

    fun updateData(data: List<T>) {
        // Replaces the list reference rather than copying its contents, then redraws every row, so
        // the caller's list is used as given.
        mData = data
        notifyDataSetChanged()
    }

    override fun getItemCount() = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        convert(holder.itemView, getItem(position), position)
        // The listener and adapterPosition are both read at click time. A listener set after
        // binding still gets clicks, and the position stays correct after rows move; it is -1 if
        // the row was removed in the meantime.
        holder.itemView.setOnClickListener { listener?.onItemClick(it, holder.adapterPosition) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface MJItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
