package me.actv8.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import me.actv8.core.impl.CoreLibrary;

/**
 * This class is responsible for reading out If battery Level or batteryCharging State
 * has changed
 * 
 * It passes those changes on to the CoreLibrary
 *
 */
public class BatteryLevelReceiver extends BroadcastReceiver
{

    private boolean isLow = false; //default value is false and changes depending on if batterylevel is low

    public BatteryLevelReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        CLog.i(WatermarkTrigger.getTrigger(""), intent.getAction() + "");

        String action = intent.getAction();
        int actionIndex = -1;

        // map the received action to one of the four handled cases
        switch (action.hashCode())
        {
            case -1886648615:
                if (action.equals(WatermarkTrigger.getTrigger("")))
                {
                    actionIndex = 3;
                }
                break;
            case -1738947874:
                if (action.equals(WatermarkTrigger.getTrigger("")))
                {
                    actionIndex = 0;
                }
                break;
            case 1019184907:
                if (action.equals(WatermarkTrigger.getTrigger("")))
                {
                    actionIndex = 2;
                }
                break;
            case 1927275690:
                if (action.equals(WatermarkTrigger.getTrigger("")))
                {
                    actionIndex = 1;
                }
                break;
            default:
                break;
        }

        switch (actionIndex)
        {
            case 0:

                if (isLow)
                {
                    return;
                }

                isLow = true; //battery Level is now Low

                try
                {
                    CoreLibrary.getInstance().setBatteryLevel(isLow);
                }
                catch (Exception e)
                {
                    CLog.e(WatermarkTrigger.getTrigger(""), Log.getStackTraceString(e));
                }
                break;

            case 1:

                if (isLow) //battery Level is no longer Low and we saved this state
                {
                    isLow = false;
                }

                else //battery Level is no longer Low and we did not save this state
                {
                    return;
                }

                try
                {
                    CoreLibrary.getInstance().setBatteryLevel(isLow);
                }
                catch (Exception e)
                {
                    CLog.e(WatermarkTrigger.getTrigger(""), Log.getStackTraceString(e));
                }
                break;

            case 2:

                try
                {
                    CoreLibrary.getInstance().setBatteryChargeState(true);
                }
                catch (Exception e)
                {
                    CLog.e(WatermarkTrigger.getTrigger(""), Log.getStackTraceString(e));
                }
                break;

            case 3:

                try
                {
                    CoreLibrary.getInstance().setBatteryChargeState(false);
                }
                catch (Exception e)
                {
                    CLog.e(WatermarkTrigger.getTrigger(""), Log.getStackTraceString(e));
                }
                break;

            default:
                break;
        }
    }

}
