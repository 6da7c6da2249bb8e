/*
 * A closed set of singleton destination values in four sealed groups: screens, actions, dialogs
 * and sheets. Because each group and the root are sealed, a `when` over Destination or over one
 * group can be exhaustive without an else branch.
 */
package app.flow

sealed class Destination {

    /**
     * The nested sealed groups let code match a whole group, such as any ScreenDestination, before
     * it checks a single object.
     */
    sealed class ScreenDestination : Destination() {
        object HomeDestination : ScreenDestination()

        object ProfileDestination : ScreenDestination()
    }

    sealed class ActionDestination : Destination() {
        object SignInAction : ActionDestination()
        object SignOutAction : ActionDestination()
        object RefreshAction : ActionDestination()
        object ShareAction : ActionDestination()
        object DeleteAction : ActionDestination()
        object SearchAction : ActionDestination()
        object OpenAction : ActionDestination()
    }

    sealed class DialogDestination : Destination() {
        object AlertDialog2 : DialogDestination()
        object ConfirmDialog : DialogDestination()
        object InfoDialog : DialogDestination()
    }

    sealed class SheetDestination : Destination() {

        object BottomSheet : SheetDestination()

        object FilterSheet : SheetDestination()

        object PickerSheet : SheetDestination()

        object MenuSheet : SheetDestination()
    }

}
