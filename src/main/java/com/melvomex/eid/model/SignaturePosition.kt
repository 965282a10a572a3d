/*
 * Rectangle given as float x, y, width and height, plus an Int page.
 */
package com.melvomex.eid.model

data class SignaturePosition(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
    val page: Int
)
