package fragment

/**
 * A page that KVActivityBase shows without the login and cast menu items.
 */
interface ImmersiveFragment
