package version

/**
 * The value an app.config2.ConfigSource exposes as its config. Nothing reads a member of it, so it
 * holds none.
 */
class AndroidVersion
