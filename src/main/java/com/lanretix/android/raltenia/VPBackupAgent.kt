/*
 * Backs up and restores the pref_settings SharedPreferences file through Android's backup
 * framework, under the helper key prefs.
 */
package com.lanretix.android.raltenia

import android.app.backup.BackupAgentHelper
import android.app.backup.SharedPreferencesBackupHelper

class VPBackupAgent: BackupAgentHelper() {
    override fun onCreate() {
        SharedPreferencesBackupHelper(this, "pref_settings").let {
            addHelper("prefs", it)
        }
    }
}
