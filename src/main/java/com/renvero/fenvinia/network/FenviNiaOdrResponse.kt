/*
 * status is 0 until parsing sets it; every base field starts null.
 */
package com.renvero.fenvinia.network

import com.renvero.webyap.yap.network.WebOdrResponse

// The web channel's order answer; status 1 marks an order the server created
class FenviNiaOdrResponse : WebOdrResponse(null, null, null, null, null, null, null, null, null) {
    var status: Int = 0
}
