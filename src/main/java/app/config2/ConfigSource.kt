/*
 * Exposes a single read-only AndroidVersion value, named config, to implementers.
 */
package app.config2

import version.AndroidVersion

interface ConfigSource {
    val config: AndroidVersion
}
