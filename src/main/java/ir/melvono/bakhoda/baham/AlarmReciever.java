/*
 * Shows a long toast with a fixed message for every broadcast this receiver gets, ignoring the
 * intent's contents.
 */
package ir.melvono.bakhoda.baham;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class AlarmReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
	Toast.makeText(context, "Ba Khoda Is Here !", Toast.LENGTH_LONG).show();
    }

}
