package app.account.menu

/**
 * A menu item that AccountMenuPresenter shows or hides by account type.
 */
interface MenuItemVisibility {
    fun show()

    fun hide()
}
