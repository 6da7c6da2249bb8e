/*
 * Dialog listener whose cancel event cancels the given tab list, in place of the base cancel
 * handling.
 */
package app.connectivity

import app.mypage.sections.MyPageTabList
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener

//region CancelTaskDialogListener — 取消進行中的任務
class CancelTaskDialogListener(
    val tabList: MyPageTabList,
) : KKDialogPostExecutionListener() {
    override fun onCancel() {
        tabList.cancel()
    }
}
//endregion
