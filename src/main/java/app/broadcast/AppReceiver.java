/*
 * Keeps a static, process-wide list of broadcast observers; objects join it through the static
 * registration method, and onReceive has an empty body, so nothing here reads the list.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class AppReceiver extends BroadcastReceiver {

    public interface BroadcastObserver {
    }

    private static ArrayList<BroadcastObserver> observers = new ArrayList<>();

    /**
     * Accepts only BroadcastObserver instances not already listed by equals, and returns true only
     * when one is added; any other object, a duplicate or a caught exception yields false.
     */
    public static boolean registerObserver(Object observer) {
        try {
            if (observer instanceof BroadcastObserver) {
                if (!observers.contains(observer)) {
                    return observers.add((BroadcastObserver) observer);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
