package fragment

/**
 * A page that KVActivityBase tells when a login finished and the page needs a refresh.
 */
interface FragmentExtraInterface {
    fun onLoginFinished()
}
