/*
 * Wraps Menu lookups so that a null menu or a missing item id is logged instead of failing. Each
 * method checks the menu first and then the item, logs which check failed, and otherwise applies
 * its change to the found item.
 */
package app.raltenia.playback

import android.view.Menu
import androidx.annotation.DrawableRes

object MenuItemHelper {
    @JvmStatic
    fun canFindMenuItem(menu: Menu?, menuItemId: Int): Boolean {
        // True only when the menu exists and contains the id, and false for either failure.
        var isFound = false

        if (menu == null) {
            Logger.log("canFindMenuItem(), menu == null")
        } else if (menu.findItem(menuItemId) == null) {
            Logger.log("canFindMenuItem(), can not find menu item")
        } else {
            isFound = true
        }

        return isFound
    }

    @JvmStatic
    fun setMenuItemVisibility(menu: Menu?, menuItemId: Int, isVisible: Boolean) {
        if (menu == null) {
            Logger.log("setMenuItemVisibility(), menu == null")
        } else if (menu.findItem(menuItemId) == null) {
            Logger.log("setMenuItemVisibility(), can not find menu item")
        } else {
            // The item is looked up again here. It is non-null because the same lookup just
            // succeeded.
            menu.findItem(menuItemId).setVisible(isVisible)
        }
    }

    @JvmStatic
    fun setMenuItemIcon(menu: Menu?, menuItemId: Int, @DrawableRes resId: Int) {
        if (menu == null) {
            Logger.log("setMenuItemIcon(), menu == null")
        } else if (menu.findItem(menuItemId) == null) {
            Logger.log("setMenuItemIcon(), can not find menu item")
        } else {
            menu.findItem(menuItemId).setIcon(resId)
        }
    }

    @JvmStatic
    fun setMenuItemShowAsAction(menu: Menu?, menuItemId: Int, showAsAction: Int) {
        if (menu == null) {
            Logger.log("setMenuItemShowAsAction(), menu == null")
        } else if (menu.findItem(menuItemId) == null) {
            Logger.log("setMenuItemShowAsAction(), can not find menu item")
        } else {
            menu.findItem(menuItemId).setShowAsAction(showAsAction)
        }
    }
}
