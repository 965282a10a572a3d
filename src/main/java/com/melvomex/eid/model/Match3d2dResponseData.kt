/*
 * Gson fills an integer match level and the source and target face maps from their JSON keys.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class Match3d2dResponseData(
	@SerializedName("matchLevel")
	val matchLevel: Int,

	@SerializedName("sourceFaceMap")
	val sourceFaceMap: SourceFaceMap,

	@SerializedName("targetFaceMap")
	val targetFaceMap: TargetFaceMap
)
