// Stand-in for the JalvoLia liveness SDK's session event hub (vendor SDK, not served): runs the
// actions a session screen registered for an event when that screen reports it.
package com.jalvolia.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class SessionEvents {
  private static final Map<Activity, Map<SessionEvent, List<Runnable>>> actions = new WeakHashMap<>();

  static synchronized void register(Activity activity, SessionEvent event, Runnable action) {
    Map<SessionEvent, List<Runnable>> byEvent = actions.get(activity);
    if (byEvent == null) {
      byEvent = new EnumMap<>(SessionEvent.class);
      actions.put(activity, byEvent);
    }
    List<Runnable> list = byEvent.get(event);
    if (list == null) {
      list = new ArrayList<>();
      byEvent.put(event, list);
    }
    list.add(action);
  }

  static void notify(Activity activity, SessionEvent event) {
    List<Runnable> list;
    synchronized (SessionEvents.class) {
      Map<SessionEvent, List<Runnable>> byEvent = actions.get(activity);
      list = byEvent == null || byEvent.get(event) == null ? new ArrayList<Runnable>() : new ArrayList<>(byEvent.get(event));
    }
    for (Runnable action : list) action.run();
  }
}
