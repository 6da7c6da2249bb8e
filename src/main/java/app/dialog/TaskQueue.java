/*
 * Runs a group of BaseRequests together and reports through Callback when the group is done.
 * addTask wraps each non-null request in a Task, and startAll attaches a listener to each request
 * and then starts it. Every listener event updates that Task's state and calls notifyIfAllDone,
 * which fires the callback once no tracked request is in state 0 or canceled.
 */
package app.dialog;

import java.util.ArrayList;

import app.net.BaseRequest;

public class TaskQueue
{
    public interface Callback
    {
        void onComplete();
    }

    public class Task
    {
        /**
         * 0 means pending or reset, 1 means completed, and 2 means a status was reported, which
         * isTaskFailed treats as failure.
         */
        public int state;
        /**
         * Holds the last status code from onStatus, not a percentage.
         */
        public int progress = 0;
        public BaseRequest request;

        public Task(BaseRequest target)
        {
            this.request = target;
            this.state = 0;
        }
    }

    public ArrayList<Task> tasks = new ArrayList<>();
    public Callback callback;

    public void addTask(BaseRequest target)
    {
        // Null requests are ignored, so every Task added here has a request.
        if (target != null)
        {
            tasks.add(new Task(target));
        }
    }

    public void setCallback(Callback c)
    {
        callback = c;
    }

    public void cancelAll()
    {
        for (Task task: tasks)
        {
            if (task.request != null)
            {
                task.request.cancel();
                // Resets the state to pending but does not call notifyIfAllDone, so cancelling
                // never fires the callback.
                task.state = 0;
            }
        }
    }

    public final void notifyIfAllDone()
    {
        for (Task task: tasks)
        {
            if (task.request == null)
            {
                continue;
            }

            // a canceled task counts as not done
            if (task.request.isCanceled())
            {
                // A canceled request is forced back to 0, so the early return below blocks the
                // callback.
                task.state = 0;
            }

            // Both state 1 and state 2 count as done here, so a group where every request failed
            // still fires the callback.
            if (task.state == 0)
            {
                return;
            }
        }

        // An empty queue reaches this point at once and fires the callback. A later event after
        // completion fires it again.
        if (callback != null)
        {
            callback.onComplete();
        }
    }

    public static void checkCompletion(TaskQueue tq)
    {
        tq.notifyIfAllDone();
    }

    public boolean containsTask(BaseRequest target)
    {
        for (Task task: tasks)
        {
            // Compares by reference, so an equal but distinct request object is not found.
            if (task.request != null && target == task.request)
            {
                return true;
            }
        }
        return false;
    }

    public int getTaskProgress(BaseRequest target)
    {
        for (Task task: tasks)
        {
            if (task.request != null && target == task.request)
            {
                return task.progress;
            }
        }
        // An unknown request gives 0, which looks the same as a pending one.
        return 0;
    }

    public int getTaskState(BaseRequest target)
    {
        for (Task task: tasks)
        {
            if (task.request != null && target == task.request)
            {
                return task.state;
            }
        }
        return 0;
    }

    public ArrayList<BaseRequest> getTasks()
    {
        ArrayList<BaseRequest> tasks = new ArrayList<>();
        for (Task task: this.tasks)
        {
            if (task != null && task.request != null)
            {
                tasks.add(task.request);
            }
        }
        return tasks;
    }

    public boolean isTaskFailed(BaseRequest target)
    {
        switch (getTaskState(target))
        {
            // Only state 2 counts as failed; an unknown request returns false.
            case 2:
                return true;
        }
        return false;
    }

    public boolean isAllFinished()
    {
        for (Task task: tasks)
        {
            // Unlike notifyIfAllDone, a failed task (state 2) blocks this, and an empty queue
            // returns true.
            if (task.state != 1) // not finished
            {
                return false;
            }
        }
        return true;
    }

    public void clear()
    {
        // Cancels before dropping the tasks so that running requests are stopped; the callback is
        // cleared last.
        cancelAll();
        tasks.clear();
        callback = null;
    }

    public void startAll()
    {
        for (final Task task: tasks)
        {
            if (task.request != null)
            {
                task.request.setListener(new BaseRequest.Listener()
                {
                    @Override
                    public void onCompleted()
                    {
                        // The Task is captured per loop pass, so each listener updates only its
                        // own entry.
                        task.state = 1;
                        TaskQueue.checkCompletion(TaskQueue.this);
                    }

                    @Override
                    public void onStatus(int status)
                    {
                        // Any status report marks the task failed and stores the code in progress.
                        task.state = 2;
                        task.progress = status;
                        TaskQueue.checkCompletion(TaskQueue.this);
                    }
                });
                task.request.start();
            }
        }
    }
}
