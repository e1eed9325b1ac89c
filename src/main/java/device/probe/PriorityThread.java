package device.probe;

import android.os.Process;

/** A named thread that runs its task at the given Android thread priority. */
public class PriorityThread extends Thread {
    private final int priority;

    public PriorityThread(Runnable task, String name, int priority) {
        super(task, name);
        this.priority = priority;
    }

    @Override
    public void run() {
        Process.setThreadPriority(priority);
        super.run();
    }
}
