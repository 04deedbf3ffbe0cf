/*
 * Broadcast receiver that reads the PDUs from an incoming SMS intent, decodes each into an
 * SmsMessage, and searches its body for six consecutive digits. On a match it rebroadcasts those
 * digits inside this app's process, as an intent with action otp and extra message, for a listener
 * registered with LocalBroadcastManager.
 */
package com.melvizo.qatar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MySMSBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // The empty alternative in (|^) always matches, so the pattern finds the first run of six
        // digits anywhere; for the body "Your code 1234567", group(0) is "123456".
        Pattern p = Pattern.compile("(|^)\\d{6}");
        if (extras != null) {
            Object[] smsextras = (Object[]) extras.get("pdus");
            final SmsMessage[] messages = new SmsMessage[smsextras.length];
            Matcher m ;
            for (int i = 0; i < smsextras.length; i++) {
                final   SmsMessage   message = messages[i] = SmsMessage.createFromPdu((byte[]) smsextras[i]);
                final   String       phoneNumber = message.getOriginatingAddress();
                final   String       messageBody = message.getMessageBody();
                if (messageBody != null) {
                   m = p.matcher(messageBody);
                    // Each PDU is scanned on its own and only its first match is sent, so one
                    // intent can go out per matching PDU.
                    if (m.find()) {
                        System.out.println("========sdf=msg==" + m.group(0));  // content is the 6 digit code
                        String msg = m.group(0);
                        Intent otpIntent = new Intent("otp");
                        otpIntent.putExtra("message", msg);
                        //send broadcast
                        LocalBroadcastManager.getInstance(context).sendBroadcast(otpIntent);
                    }
                    else {
                        System.out.println("======something wrongf==");
                    }
                }
            }
        }
    }


}
