package com.ixsafen.devtools.bridge.network

/**
 * Input for CreateCheck.create: applicant, report names and an optional client header value.
 */
data class CreateCheckParams(
    val applicantId: String,
    val reportNames: List<String>,
    val testClient: String?
)
