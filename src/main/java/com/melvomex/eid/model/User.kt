/*
 * Keeps the current user's identity fields and persists the whole object in Hawk under one key,
 * which load, save and clear share.
 */
package com.melvomex.eid.model

import com.orhanobut.hawk.Hawk

data class User(
    var phoneNumber: String? = null,
    var nationalId: String? = null,
    var state: UserState? = null,
    var traceId: String? = null,
    var levelEnroll: Int? = null,
    var name: String? = null,
    var certificateIsExpired: Boolean? = false
) {

    fun load() {
        // Passing this as the default means that, when nothing is stored, each field is copied
        // back onto itself unchanged.
        val user: User? = Hawk.get("gee_eid_user", this)
        if (user != null) {
            phoneNumber = user.phoneNumber
            nationalId = user.nationalId
            state = user.state
            traceId = user.traceId
            levelEnroll = user.levelEnroll
            certificateIsExpired = user.certificateIsExpired
            name = user.name
        }
    }

    fun save() {
        Hawk.put("gee_eid_user", this)
    }

    fun clear() {
        Hawk.delete("gee_eid_user")
    }

}
