/*
 * Gson fills typed fields from a JSON body's "data" and "meta" objects.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class Match3d2dResponse(
	@SerializedName("data")
	val match3d2dResponseData: Match3d2dResponseData,
	@SerializedName("meta")
	val meta: Meta
)
