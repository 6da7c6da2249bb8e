/*
 * Reports whether any entry held by the injected service state has the requested type and has not
 * yet expired.
 */
package search2

import app.di2.AppService
import javax.inject.Inject

class EntitlementChecker @Inject constructor (
    private val variableController: AppService.ServiceState2
) {

    fun hasValidEntitlement(type: Int): Boolean {
        // Walks every entry and stops at the first match; with no entries at all, the loop is
        // skipped and the result is false.
        for (entry in variableController.entries) {
            // The check is inclusive, so an entry whose expiresAt equals the current milliseconds
            // still counts as valid.
            if (entry.type == type && System.currentTimeMillis() <= entry.expiresAt) {
                return true
            }
        }
        return false
    }
}
