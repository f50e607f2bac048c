package com.braneno.bus.telolet.terlengkap;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Launches other activities by name or by intent.
 */
public final class ActivityLauncher
{
    /**
     * Starts an activity with tracking.
     * @param parent Parent activity.
     * @param intent Intent to start.
     */
    public static void startActivity(Activity parent, Intent intent)
    {
        ActivityTracker.enter();
        ActivityTracker.track(
            parent,
            new StartActivityRunnable(parent, intent));
    }

    /**
     * Starts an activity by class name suffix, or runs the
     * "runIntent" method of a non-activity class.
     * @param parent Parent activity.
     * @param name Class name suffix.
     * @param id Logical identifier for error messages.
     */
    public static void startActivityByName(
        Activity parent,
        String name,
        String id)
    {
        String pkgName = parent.getPackageName() + "." + name;
        Class clazz = null;

        try
        {
            Class parentClazz = Activity.class;
            clazz = Class.forName(pkgName);

            if (parentClazz.isAssignableFrom(clazz))
            {
                Intent intent = new Intent(parent, clazz);
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityTracker.enter();
                ActivityTracker.track(
                    parent,
                    new StartActivityRunnable(parent, intent));
            }
            else
            {
                Object o = clazz.newInstance();
                Method[] methods = clazz.getDeclaredMethods();
                for (Method method : methods)
                {
                    if (method.getName().equals("runIntent"))
                    {
                        try
                        {
                            method.invoke(o, parent);
                        }
                        catch(InvocationTargetException ex)
                        {
                            // ignored
                        }
                    }
                }
            }
        }
        catch(ClassNotFoundException ex)
        {
            String err =
                "Unknown class '" + pkgName + "' for '" +
                id + "' activity.";
        }
        catch(InstantiationException ex)
        {
            // ignored
        }
        catch(IllegalAccessException ex)
        {
            // ignored
        }
    }
}
