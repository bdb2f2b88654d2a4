/*
 * The Json that decodes the configs the Devtools page posts. The same text carries the flow config
 * and its testingConfiguration, so each decoder ignores the keys that belong to the other.
 */
package com.ixsafen.devtools.bridge.parsers

import kotlinx.serialization.json.Json

internal val jsonParser = Json { ignoreUnknownKeys = true }
