/*
 * Stand-in for the Ixsafen SDK, which is not available here. The token is a JWT: the claims
 * "client_uuid" and "applicant_uuid" of its base64url JSON payload name the client and the applicant.
 */
package com.ixsafen.api.client.token.sdk

import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class SDKToken(val token: String) {
  private val payload by lazy {
    Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(token.split('.')[1]))).jsonObject
  }

  val clientUuid: String get() = payload.getValue("client_uuid").jsonPrimitive.content
  val applicantUuid: String get() = payload.getValue("applicant_uuid").jsonPrimitive.content
}
