/*
 * Contract for running a possibly null Runnable at a given executeTime.
 */
package app.login

interface Scheduler {
    fun schedule(executeTime: Int, runnable: Runnable?)
}
