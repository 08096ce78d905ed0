/*
 * Shows an editable list of participants, one form row per Participant, and writes every edit
 * straight back into that same Participant object. Assigning data refreshes the whole list,
 * addData appends one row, and the remove icon on any row but the first calls removeData. Each
 * bind first drops the previous bind's text subscriptions and radio listener. It then fills the
 * inputs from the participant and only then attaches new callbacks that capture the row's
 * position, so filling the inputs is not written back into another participant.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.Participant
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.visible
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.disposables.CompositeDisposable

class EnrollStaffEditAdapter(
    private val context: Context
) : RecyclerView.Adapter<EnrollStaffEditAdapter.EnrollStaffViewHolder>() {

    /**
     * The adapter keeps the caller's list itself rather than a copy, so edits made in the rows
     * show up in that list.
     */
    var data: MutableList<Participant> = mutableListOf()
        set(value) {
            field = value
            this.notifyDataSetChanged()
        }

    fun addData(data: Participant) {
        this.data.add(data)
        // Only the new last row is announced; with 2 items present, the new participant lands at
        // index 2.
        notifyItemInserted(this.data.size - 1)
    }

    private fun removeData(position: Int) {
        data.removeAt(position)
        notifyItemRemoved(position)
        // Rows after the removed one shift up, so they are rebound to refresh their "参与人N" labels
        // and captured positions; removing index 1 of 4 leaves 3 items and rebinds the range (1,
        // 2).
        notifyItemRangeChanged(position, data.size - position)
    }


    /**
     * 创建item的时候调用
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EnrollStaffViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_enroll_staff_edit, parent, false)
        return EnrollStaffViewHolder(inflate)
    }

    /**
     * 一共多少item
     */
    override fun getItemCount(): Int = data.size

    /**
     * 为item赋值,可调用多次
     */
    override fun onBindViewHolder(holder: EnrollStaffViewHolder, position: Int) {
        // Row 0 never shows the remove icon, so the first participant cannot be deleted from the
        // list UI.
        val first = position == 0
        when (first) {
            true -> {
                holder.remove.gone()
            }
            false -> {
                holder.remove.visible()
            }
        }
        holder.remove.onClick {
            removeData(position)
        }

        // Labels are 1-based: position 0 shows 参与人1.
        holder.staffOrderNumber.text = "参与人${position + 1}"
        // The earlier bind's subscriptions and listener would write this row's values into that bind's participant.
        holder.subscriptions.clear()
        holder.rg.setOnCheckedChangeListener(null)
        holder.name.setText(data[position].applicantName)
        holder.phoneNumber.setText(data[position].phone)
        // Only 0 and 1 are mapped; any other sex value leaves whatever button a recycled row had
        // checked.
        when(data[position].sex) {
            0 -> holder.rg.check(R.id.rbMan)
            1 -> holder.rg.check(R.id.rbWoman)
        }
        holder.idInput.setText(data[position].cardId)
        // RxBinding's textChanges emits the current text on subscribe, so each stream first writes
        // the value just set; each disposable is stored so the next bind can clear it.
        holder.name.textChanges()
            .subscribe {
                data[position].applicantName = it.toString()
            }.let { holder.subscriptions.add(it) }
        holder.phoneNumber.textChanges()
            .subscribe {
                data[position].phone = it.toString()
            }.let { holder.subscriptions.add(it) }
        holder.idInput.textChanges()
            .subscribe {
                data[position].cardId = it.toString()
            }.let { holder.subscriptions.add(it) }
        // Attached after the check calls above, so setting the initial button does not fire it.
        holder.rg.setOnCheckedChangeListener { _, checkedId ->
            when(checkedId) {
                R.id.rbMan -> data[position].sex = 0
                R.id.rbWoman -> data[position].sex = 1
            }
        }
    }


    /**
     * 创建一个ViewHolder
     */
    inner class EnrollStaffViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val staffOrderNumber: TextView = itemView.findViewById(R.id.staffOrderNumber) // 顺序序号
        val remove: ImageView = itemView.findViewById(R.id.remove) // 删除图标

        val name: EditText = itemView.findViewById(R.id.name)
        val rg: RadioGroup = itemView.findViewById(R.id.rg)
        val phoneNumber: EditText = itemView.findViewById(R.id.phoneNumber)
        val idInput: EditText = itemView.findViewById(R.id.idInput)
        /**
         * Holds the text-change subscriptions of this holder's current bind only; onBindViewHolder
         * clears it before subscribing again.
         */
        val subscriptions = CompositeDisposable()

    }
}
