/*
 * Keeps the current user's contact list and the state of an add-contact request as LiveData,
 * filling each from a network call keyed by the stored current user's id and run through the
 * inherited launch helper.
 */
package com.zalrezo.proprietor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zalrezo.proprietor.bean.Contact
import com.zalrezo.proprietor.extension.toRequestBody
import com.zalrezo.proprietor.http.RetrofitClient
import com.zalrezo.proprietor.http.convertData
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import kotlinx.coroutines.async

class ContactViewModel : BaseViewModel() {

    val contacts = MutableLiveData<List<Contact>>()
    /**
     * Set to Loading, then to Success with the created contact or to Fail with the error message,
     * using fixed text when that message is null.
     */
    val addContact = MutableLiveData<LoadState<Contact>>()

    // 获取联系人列表
    fun getContacts() {
        launch(
            { contacts.value = async { RetrofitClient.NET.getContacts(ObjectPrefsHelper.get().currentUser!!.user_id).convertData() }.await() },
            {}
        )
    }

    // 添加联系人
    fun addContact(name: String, phone: String) {
        // Built before launch, so a missing current user makes this !! throw to the caller rather
        // than reach onError.
        val requestMap = mutableMapOf(
            "name" to name,
            "phone" to phone,
            "userId" to ObjectPrefsHelper.get().currentUser!!.user_id
        )

        launch(
            block = {
                addContact.value = LoadState.Loading()
                val contact = async { RetrofitClient.NET.addContact(requestMap.toRequestBody()).convertData() }.await()
                addContact.value = LoadState.Success(contact)
            }, onError = {
                addContact.value = LoadState.Fail(it.message ?: "添加联系人失败，请重试")
            }
        )
    }

}
