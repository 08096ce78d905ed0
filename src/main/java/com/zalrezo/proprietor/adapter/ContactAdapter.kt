/*
 * Lists contacts with a single selection. setData puts a contact built from the logged-in user at
 * the top, and addData(contact) puts the new contact at the top; both select that first row. A row
 * tap moves the selection and redraws every row, so the old row loses its checked background.
 * getSelectContact reads back the chosen contact.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.Contact
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper

class ContactAdapter(private val context: Context) : RecyclerView.Adapter<ContactViewHolder>() {
    private var data = mutableListOf<Contact>()
    /**
     * Holds at most one index, because every writer clears it before adding.
     */
    private val checkedPositions = mutableListOf<Int>()

    fun setData(data: MutableList<Contact>) {
        this.data = data
        val currentUser = ObjectPrefsHelper.get().currentUser
        // Needs a logged-in user, since a null currentUser throws here. The insert also changes
        // the caller's list in place.
        this.data.add(0, Contact(currentUser!!.account, ObjectPrefsHelper.get().currentUser?.register_user_name?:""))
        checkedPositions.clear()
        checkedPositions.add(0)
        notifyDataSetChanged()
    }

    /**
     * Appends without touching the selection, so the selected index still points at the same
     * contact.
     */
    fun addData(data: MutableList<Contact>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(contact: Contact){
        data.add(0,contact)
        // Inserting at 0 shifts every old index by one, so the selection is reset to the new first
        // row.
        checkedPositions.clear()
        checkedPositions.add(0)
        notifyDataSetChanged()
    }

    fun getSelectContact(): Contact? {
        return if (checkedPositions.size == 0) {
            null
        } else {
            data[checkedPositions[0]]
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        return ContactViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {

        holder.name.text = data[position].name
        holder.phone.text = data[position].phone
        holder.checkbox.isChecked = checkedPositions.contains(position)

        if (holder.checkbox.isChecked){
            holder.contactItem.background = context.getDrawable(R.drawable.shape_bg_card_check)
        }else{
            holder.contactItem.background = context.getDrawable(R.drawable.shape_bg_card)
        }
        holder.contactItem.onClick {
            if (!checkedPositions.contains(position)) {
                checkedPositions.clear()
                checkedPositions.add(position)
                holder.checkbox.isChecked = true
                notifyDataSetChanged()
            }
        }
    }
}
