/*
 * Contract for giving menu updates a visibility target and reporting account-type changes.
 */
package app.account.menu

interface AccountMenuHandler {
    fun setTarget(target: MenuItemVisibility?)
    fun onAccountTypeChanged(accountType: String)
}
