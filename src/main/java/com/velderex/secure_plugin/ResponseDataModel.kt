/*
 * Result holder with status, success flag, data and message, all null until assigned.
 */
package com.velderex.secure_plugin

class ResponseDataModel
{
    var statusCode : Int? = null
    var isSuccess : Boolean? = null
    var data : String? = null
    var message : String? = null
}
