/*
 * Wraps one TestingConfiguration so it serializes nested under a testingConfiguration key.
 */
package com.ixsafen.devtools.bridge.serializers

import kotlinx.serialization.Serializable

@Serializable
internal data class DevtoolsTestingConfiguration(
    val testingConfiguration: TestingConfiguration
)
