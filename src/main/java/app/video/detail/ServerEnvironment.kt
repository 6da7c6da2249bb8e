/*
 * Pairs each server environment with a key string and a host domain, and resolves an environment
 * from its key.
 */
package app.video.detail

enum class ServerEnvironment(val value: String, val domain: String) {
    MASTER("master", "media-prod.example"),
    /**
     * Staging, QA and pre-production share one domain, so the domain alone does not identify an
     * environment.
     */
    STAGING("pre-release", "media-staging.example"),
    QA("qa", "media-staging.example"),
    DEVELOP("develop", "media-test.example"),
    PRE_PRODUCTION("preprod", "media-staging.example"),
    TEST("test", "media-test.example");

    companion object {
        // Unknown values fall back to QA.
        @JvmStatic
        fun getType(value: String) = values().find { it.value == value } ?: QA
    }
}
