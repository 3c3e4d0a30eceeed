/*
 * Declares how file watchers are created from a task header and scheduler, and removed by task ID.
 */
package com.mt.mtstar.task.filewatcher;

import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.task.scheduler.TaskScheduler;

public interface FileWatcherManager
{
    void createFileWatcher(TaskHeader headerBean,TaskScheduler taskScheduler);
    
    void removeFileWatcher(String taskId);
}
