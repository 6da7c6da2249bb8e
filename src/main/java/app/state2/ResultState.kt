/*
 * A sealed result hierarchy whose only case, EmptyResult, carries no data.
 */
package app.state2

sealed class ResultState {

    object EmptyResult : ResultState()
}
