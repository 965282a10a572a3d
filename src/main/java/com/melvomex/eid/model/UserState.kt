/*
 * Stored state of the enrolled user; Registered is its only value.
 */
package com.melvomex.eid.model

enum class UserState { Registered }
