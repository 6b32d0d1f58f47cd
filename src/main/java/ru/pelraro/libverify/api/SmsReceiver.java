/*
 * Joins the parts of a received SMS into one text and posts it as a SERVICE_SMS_RECEIVED message
 * to the library's handler thread. The sender and time are taken from the first part.
 */
package ru.pelraro.libverify.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/** Takes the platform's SMS-received broadcast (see the manifest) to the library's thread. */
public final class SmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A long SMS arrives as several parts; their bodies are appended in the order given.
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        StringBuilder text = new StringBuilder();
        for (SmsMessage part : parts) {
            text.append(part.getMessageBody());
        }
        VerificationApi2.getInstance(context).messageHandler.sendMessage(VerificationApi2.newMessage(Event.SERVICE_SMS_RECEIVED,
                parts[0].getOriginatingAddress(), text.toString(), parts[0].getTimestampMillis()));
    }
}
