package com.cynetor.vnwebsdk

val TAG = CyneTorWeb::class.qualifiedName
const val ALGORITHM = "EC"
const val HEADER = "{\"alg\":\"ES256\",\"typ\":\"JWT\"}"
const val HEADER_CLAIMS_ENCODING = "UTF-8"
const val DOMAIN = "sdkhost.example"
const val PROTOCOL = "https://"
const val PATH = "websdk"
