/*
 * Shows or hides whichever MenuItemVisibility was last passed to setTarget, based on an
 * account-type string. onAccountTypeChanged forwards to a private when-switch, which does nothing
 * while the target is null.
 */
package app.account.menu

class AccountMenuPresenter: AccountMenuHandler {

    var visibilityTarget: MenuItemVisibility? = null

    override fun setTarget(target: MenuItemVisibility?) {
        visibilityTarget = target
    }

    override fun onAccountTypeChanged(accountType: String) {
        updateMenuForAccountType(accountType)
    }

    private fun updateMenuForAccountType(accountType: String) {
        visibilityTarget?.apply {
            // Only the six listed types hide the target. "non-login", "unknown" and any other
            // string show it, so "au" hides while "guest" shows.
            when (accountType) {
                "non-login",
                "unknown" -> {
                    show()
                }
                "au",
                "wow",
                "idp:google",
                "idp:telasa",
                "telasa_id_uq",
                "telasa_id_amazoniap" -> {
                    hide()
                }
                else -> {
                    show()
                }
            }
        }
    }
}
