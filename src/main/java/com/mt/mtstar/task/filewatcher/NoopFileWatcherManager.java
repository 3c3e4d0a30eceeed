/*
 * Implements FileWatcherManager with empty methods, so creating or removing a file watcher has no
 * effect.
 */
package com.mt.mtstar.task.filewatcher;

import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.task.scheduler.TaskScheduler;

public class NoopFileWatcherManager implements FileWatcherManager
{
    @Override
    public void createFileWatcher(TaskHeader headerBean, TaskScheduler taskScheduler)
    {        
    }

    @Override
    public void removeFileWatcher(String taskId)
    {       
    }
}
