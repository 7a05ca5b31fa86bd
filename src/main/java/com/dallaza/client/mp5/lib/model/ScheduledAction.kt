package com.dallaza.client.mp5.lib.model

/**
 * An action the legacy client config runs on a schedule.
 */
interface ScheduledAction
