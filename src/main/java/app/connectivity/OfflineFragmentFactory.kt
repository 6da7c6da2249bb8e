/*
 * Creates fragments by class name through reflection, using the public no-argument constructor. It
 * falls back to the default FragmentFactory lookup when the class cannot be found.
 */
package app.connectivity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

class OfflineFragmentFactory : FragmentFactory() {

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return try {
            // Class.forName resolves through this class's own loader, not the classLoader passed
            // in.
            val fragmentClass = Class.forName(className)
            val constructor = fragmentClass.getConstructor()
            constructor.newInstance() as Fragment
        } catch (e: ClassNotFoundException) {
            // Fall back to the default lookup through the given class loader
            super.instantiate(classLoader, className)
        }
    }

}
