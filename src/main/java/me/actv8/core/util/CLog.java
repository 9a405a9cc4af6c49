/*
 * Routes debug logging to five static logging methods of a class that init looks up by name
 * through reflection, and falls back to printing on the standard streams when that lookup fails.
 * The first logging call does the lookup, and later calls reuse the stored Method handles and
 * flags. Every logging method first returns at once unless A8DataDic.isDebugActive is set, so
 * nothing is looked up or printed while debugging is off. Each one then either prints "tag +
 * separator + msg" or invokes its matching handle with the tag and message.
 */
package me.actv8.core.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CLog
{
    /**
     * Handles for the static (String, String) logging methods; they stay null until init resolves
     * them, and are invoked with a null receiver.
     */
    static Method info;
    static Method verbose;
    static Method debug;
    static Method warning;
    static Method error;
    /**
     * Set by init whether or not the lookup worked, so a failed lookup is not retried and console
     * mode stays in effect from then on.
     */
    static boolean isInit = false;
    static boolean useConsole = false;

    @SuppressWarnings("rawtypes")
    public static void init()
    {
        Class clazz = null;

        try
        {
            // If the class or any of the five methods cannot be found, control jumps to the catch.
            // Handles fetched before the failing one keep their values, but useConsole then sends
            // all output to the console.
            clazz = Class.forName(WatermarkTrigger.getTrigger(""));
            info = clazz.getMethod(WatermarkTrigger.getTrigger(""), String.class, String.class);
            verbose = clazz.getMethod(WatermarkTrigger.getTrigger(""), String.class, String.class);
            debug = clazz.getMethod(WatermarkTrigger.getTrigger(""), String.class, String.class);
            warning = clazz.getMethod(WatermarkTrigger.getTrigger(""), String.class, String.class);
            error = clazz.getMethod(WatermarkTrigger.getTrigger(""), String.class, String.class);

        }
        catch (Exception e)
        {
            // fall back to printing on the console
            System.err.println(WatermarkTrigger.getTrigger("") + e.getLocalizedMessage());
            useConsole = true;
        }

        // Marking init as done even after a failure keeps later calls from repeating the
        // reflective lookup on every log message.
        isInit = true;
    }

    /**
     * A private constructor keeps the class from being instantiated; it is used only through its
     * static methods.
     */
    private CLog()
    {

    }

    /**
     * Logs an info message when debugging is active
     * 
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg)
    {
        //Check to see Debug is turned on if not return
        if (!A8DataDic.isDebugActive)
        {
            return;
        }
        // The lookup is lazy, so it happens on the first call made while debugging is active.
        if (!isInit)
        {
            init();
        }
        try
        {
            if (useConsole)
            {
                System.out.println(tag + WatermarkTrigger.getTrigger("") + msg);
            }
            else
            {
                // The null target is valid only because the looked-up method is static; its return
                // value is ignored.
                info.invoke(null, tag, msg);
            }
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }

    public static void d(String tag, String msg)
    {
      //Check to see Debug is turned on if not return
        if (!A8DataDic.isDebugActive)
        {
            return;
        }
        if (!isInit)
        {
            init();
        }
        try
        {
            if (useConsole)
            {
                System.out.println(tag + WatermarkTrigger.getTrigger("") + msg);
            }
            else
            {
                debug.invoke(null, tag, msg);
            }
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }

    public static void v(String tag, String msg)
    {
        //Check to see Debug is turned on if not return
        if (!A8DataDic.isDebugActive)
        {
            return;
        }
        if (!isInit)
        {
            init();
        }
        try
        {
            if (useConsole)
            {
                System.out.println(tag + WatermarkTrigger.getTrigger("") + msg);
            }
            else
            {
                verbose.invoke(null, tag, msg);
            }
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }

    public static void w(String tag, String msg)
    {
        //Check to see Debug is turned on if not return
        if (!A8DataDic.isDebugActive)
        {
            return;
        }
        if (!isInit)
        {
            init();
        }
        try
        {
            if (useConsole)
            {
                System.out.println(tag + WatermarkTrigger.getTrigger("") + msg);
            }
            else
            {
                warning.invoke(null, tag, msg);
            }
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }

    public static void e(String tag, String msg)
    {
        //Check to see Debug is turned on if not return
        if (!A8DataDic.isDebugActive)
        {
            return;
        }
        if (!isInit)
        {
            init();
        }
        try
        {
            if (useConsole)
            {
                // In console mode, error messages go to standard error, while the other four
                // levels print to standard output.
                System.err.println(tag + WatermarkTrigger.getTrigger("") + msg);
            }
            else
            {
                error.invoke(null, tag, msg);
            }
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }

}
