/*
 * Toggles the visibility of the menu's login item, which is looked up once at construction, and
 * exposes that item's action view.
 */
package app.account.menu

import android.view.Menu
import android.view.MenuItem
import android.widget.ImageButton
import com.lanretix.android.raltenia.R

class LoginMenuVisibility(val menu: Menu): MenuItemVisibility {

    data class MenuItems(
        val login: MenuItem
    )
    private val loginItems = MenuItems(menu.findItem(R.id.login))

    /**
     * The cast fails at construction if the action view is null or not an ImageButton.
     */
    val loginButton = loginItems.login.actionView as ImageButton

    override fun show() {
        loginItems.login.isVisible = true
    }

    override fun hide() {
        loginItems.login.isVisible = false
    }
}
