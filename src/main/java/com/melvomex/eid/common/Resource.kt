/*
 * Represents an operation's state: success with non-null data, error with optional message, unset,
 * or loading.
 */
package com.melvomex.eid.common

sealed class Resource<out T> {
    data class Success<out T : Any>(val data: T) : Resource<T>()
    data class Error(val message: String?) : Resource<Nothing>()
    object UnState : Resource<Nothing>()
    object Loading : Resource<Nothing>()
}
