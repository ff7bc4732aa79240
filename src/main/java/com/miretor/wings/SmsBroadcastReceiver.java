package com.miretor.wings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.telephony.SmsMessage;

import com.miretor.wings.data.Message;

import org.greenrobot.eventbus.EventBus;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    /**
     * Called when message is received.
     *
     * @param context The Context in which the receiver is running.
     * @param intent  The Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        BaseBundle bundle = intent.getExtras();
        if (bundle != null) {
            // Get the SMS message.
            Object[] pdus;
            // Retrieve the SMS Messages received.
            pdus = (Object[]) bundle.get("pdus");
            if (pdus == null) {
                return;
            }
            for (Object pdu : pdus) {
                SmsMessage smsMessage = SmsMessage.createFromPdu(
                        (byte[]) pdu);
                String message = smsMessage.getMessageBody();
                String sender = smsMessage.getOriginatingAddress();
                if ((sender != null && sender.contains("Wing"))
                        || message != null && message.contains("Verify with:")) {

                    Message msg = new Message(sender, message);
                    EventBus.getDefault().post(msg);
                    return;
                }
            }
            return;
        }
    }

}
