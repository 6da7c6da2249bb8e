package base

import androidx.fragment.app.Fragment

/**
 * Base of the plain (non-content) fragments of the app, such as the player page.
 */
abstract class BaseFragment : Fragment()
