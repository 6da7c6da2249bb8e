/*
 * Base activity whose helper ends the activity and removes its task from recents through
 * finishAndRemoveTask, an API 21 call.
 */
package com.lanretix.android.lola.client.oidc;

import androidx.appcompat.app.AppCompatActivity;

import app.config.DebugLog;

/**
 * アクティビティ共通処理用のベースクラス。
 * 依存: なし
 */
public class OidcBaseActivity extends AppCompatActivity {

    /**
     * タスクを削除してアクティビティを閉じる。
     */
    public void closeActivityTask() {
        DebugLog.logTrace("");
        DebugLog.logWarning(">= LOLLIPOP");
        finishAndRemoveTask();
        DebugLog.logDebug("");
    }
}
