package com.mt.mtstar.domain.sync;

/**
 * A bean posted to the sync server.
 */
public interface SyncBean {
}
