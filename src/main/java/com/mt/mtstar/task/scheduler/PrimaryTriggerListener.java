/*
 * Quartz trigger listener that never lets the primary trigger's job run itself; when the trigger's
 * schedule lands on today's midnight, it passes the job to a secondary trigger built by
 * QuartzWrapperTaskScheduler and scheduled on the same scheduler.
 */
package com.mt.mtstar.task.scheduler;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.quartz.DateBuilder;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.listeners.TriggerListenerSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrimaryTriggerListener extends TriggerListenerSupport {

	private static final Logger logger = LoggerFactory.getLogger(PrimaryTriggerListener.class);

	private String name;

	public PrimaryTriggerListener(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Every path returns true, so the job is always vetoed.
	 */
	@Override
	public boolean vetoJobExecution(Trigger trigger, JobExecutionContext context) {
		try {
			Date now = DateBuilder.todayAt(0, 0, 0);

			Date currentFireTime = trigger.getPreviousFireTime();

			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(currentFireTime);
			calendar.add(Calendar.DAY_OF_MONTH, -1);

			// Stepping back a day from the last fire time gives the slot that was scheduled: a
			// daily midnight trigger that last fired today at 00:00:05 resolves to today 00:00:00.
			Date scheduleFireTime = trigger.getFireTimeAfter(calendar.getTime());

			// Any slot other than today's midnight vetoes without a secondary trigger.
			if (now.compareTo(scheduleFireTime) != 0) {
				return true;
			}

			Trigger secondaryTrigger = QuartzWrapperTaskScheduler.createSecondaryTrigger(trigger.getKey().getGroup(),
					context.getMergedJobDataMap(), context.getJobDetail(), trigger.getPriority());
			Scheduler scheduler = context.getScheduler();
			scheduler.scheduleJob(secondaryTrigger);

		} catch (Exception e) {
			// Failures are only logged, and the job is still vetoed.
			logger.error("Exception while scheduling task with secondary trigger.", e);
		}

		return true;
	}

}
