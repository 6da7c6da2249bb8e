package app.connectivity

import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener

//region EmptyDialogListener — 空白回呼
class EmptyDialogListener : KKDialogPostExecutionListener()
//endregion
