package com.pritatia.android.ottfs.offline.downloader

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

class WorkerThread(threadName: String): HandlerThread(threadName) {
    companion object {
        private val TAG = WorkerThread::class.java.simpleName
    }

    /**
     * Created on first use from the thread's looper; getLooper waits until the started thread has
     * prepared its looper.
     */
    private val handler: WorkerHandler by lazy { WorkerHandler(looper) }

    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    override fun onLooperPrepared() {
        super.onLooperPrepared()
        handler
    }

    class WorkerHandler(looper: Looper): Handler(looper) {
        /**
         * Runnables given to Handler.post bypass handleMessage; this only runs a Runnable sent as
         * msg.obj.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            (msg.obj as? Runnable)?.run()
        }
    }
}
