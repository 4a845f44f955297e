/*
 * Null-safe readers for the portal's JSON: a missing or null key gives "" or an empty object/array.
 */
package id.pelrenix.portal

import org.json.JSONArray
import org.json.JSONObject

internal fun str(o: JSONObject, key: String): String = if (o.isNull(key)) "" else o.optString(key)

internal fun obj(o: JSONObject, key: String): JSONObject = o.optJSONObject(key) ?: JSONObject()

internal fun arr(o: JSONObject, key: String): JSONArray = o.optJSONArray(key) ?: JSONArray()

@JvmName("objOf")
internal fun JSONObject.obj(key: String): JSONObject = obj(this, key)

@JvmName("arrOf")
internal fun JSONObject.arr(key: String): JSONArray = arr(this, key)
