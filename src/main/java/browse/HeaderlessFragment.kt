package browse

/**
 * A page that FragmentContentActivityOld shows without its toolbar.
 */
interface HeaderlessFragment
