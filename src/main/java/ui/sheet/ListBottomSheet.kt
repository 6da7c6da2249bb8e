/*
 * Shows a title and a list of strings in a bottom sheet and reports either the tapped index or a
 * dismissal without a choice. onCreateDialog inflates the layout into the dialog and wires the
 * list. Each item click sets itemSelected before it calls onClick and dismisses, which lets
 * onDismiss tell the two outcomes apart. onStart expands the sheet fully only on a tablet in
 * landscape.
 */
package ui.sheet

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import app.ui.binding.BottomSheetListBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanretix.android.raltenia.R
import app.ui.extensions.setVisible

/**
 * シンプルな選択式ダイアログ。
 * [title] - 項目の上に表示される文字列
 * [items] - 表示する文字列のコレクション
 * [onClick] - インデックスを引数にとる関数で、項目が選択されたときに実行される
 * [onDismiss] - ダイアログが閉じられたが、項目が選択されなかった場合に実行される関数
 * 項目を選択すると[onClick]が実行され、[onDismiss]は実行されない
 */
class ListBottomSheet(
    private val title: String = "",
    private val items: Array<String> = emptyArray(),
    private val bottomCloseIsVisible: Boolean = false,
    private val onClick: (Int) -> Unit = {},
    private val onDismiss: () -> Unit = {}
) : BottomSheetDialogFragment() {

    // Assigned in onCreateDialog and cleared in onDestroyView.
    private var binding: BottomSheetListBinding? = null
    private var itemSelected: Boolean = false

    private fun getBinding(): BottomSheetListBinding {
        // Throws if called before onCreateDialog or after onDestroyView.
        return binding!!
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        binding = BottomSheetListBinding.inflate(dialog.layoutInflater)
        dialog.setContentView(getBinding().root)
        getBinding().run {
            titleText.text = title
            closeButton.run {
                setVisible(bottomCloseIsVisible)
                setOnClickListener { dialog.dismiss() }
            }
            bottomSheetList.run {
                // Renders each string with the item_text layout, in array order.
                adapter = ArrayAdapter(root.context, R.layout.item_text, items)
                // The flag is set before dismiss, so the dismiss path skips onDismiss. For
                // example, tapping the third item calls only onClick(2).
                setOnItemClickListener { _, _, position, _ ->
                    itemSelected = true
                    onClick(position)
                    dialog.dismiss()
                }
            }
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // 項目の選択ではなくダイアログがdismissされた場合は、onDismissを呼び出す
        // itemSelectedがすでにtrueの場合は何もしない
        if (!itemSelected) {
            onDismiss()
        }
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            (dialog as? BottomSheetDialog)?.let {
                // Looks up the Material sheet container. If it is missing, behavior stays null and
                // nothing changes.
                val bottomSheet: View? = it.findViewById(R.id.design_bottom_sheet)
                var behavior: BottomSheetBehavior<View>? = null
                bottomSheet?.let { behavior = BottomSheetBehavior.from(it) }
                // The isTablet resource boolean and the current orientation together decide
                // whether the sheet opens fully expanded.
                val isTablet: Boolean = resources.getBoolean(R.bool.isTablet)
                val isLandscape: Boolean =
                    resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                if (isTablet && isLandscape) {
                    behavior?.run {
                        state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
        }
    }
}
