/*
 * Receives the trigger data fetched after a reschedule, arms the alarm for it, and then sends the
 * feedback response through the receiver's context.
 */
package com.ellavik.android.engine.c2dm;

import com.ellavik.android.engine.callback.MapCallback;
import com.ellavik.android.engine.utils.EngineUtils;

import java.util.HashMap;

/**
 * Arms the alarm for the next trigger returned by the data store and sends the pending feedback.
 */
final class NextTriggerCallback implements MapCallback {
    final ReschedulingCallback owner;

    NextTriggerCallback(ReschedulingCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(HashMap immediateTriggerData)
    {
        try
        {
            if (immediateTriggerData != null)
            {
                long triggerTime=0;
                try
                {
                    // The time comes as a String under NEXTTRIGGER_TIME. If it is missing or not a
                    // number, the trace is printed and the alarm is still armed with a time of 0.
                    triggerTime = Long.parseLong((String) immediateTriggerData.get("NEXTTRIGGER_TIME"));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Nothing is armed or sent when the map is null.
                EngineUtils.scheduleAlarm(triggerTime,(String) immediateTriggerData.get("NOTIFICATION_ID"),owner.receiver.context);
                EngineUtils.sendFeedbackResponse(owner.receiver.context);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }
}
