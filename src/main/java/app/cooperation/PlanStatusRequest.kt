package app.cooperation

/**
 * One plan status check's callback, handed to UserSession.requestPlanStatus.
 */
class PlanStatusRequest(val callback: PlanStatusApi.Callback)
