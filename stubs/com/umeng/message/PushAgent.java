// Stand-in for the Umeng push SDK (not served by any registry). No push server is reached:
// enable() registers with a device token made on this device, aliases and tags are kept in
// memory; the push channel hands messages to getMessageHandler(), clicks go to
// getNotificationClickHandler().
package com.umeng.message;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private String registrationId;
    private final Map<String, String> aliases = new HashMap<String, String>();
    private final Set<String> tags = new LinkedHashSet<String>();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
        enable(null);
    }

    public void enable(IUmengRegisterCallback callback) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        if (callback != null) {
            callback.onRegistered(registrationId);
        }
    }

    public void onAppStart() {
    }

    public void setDebugMode(boolean debug) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    /** The alias of that type, or null (the SDK's server keeps these). */
    public synchronized String getAlias(String type) {
        return aliases.get(type);
    }

    public boolean isRegistered() {
        return registrationId != null;
    }

    public synchronized boolean addAlias(String alias, String type) {
        aliases.put(type, alias);
        return true;
    }

    public synchronized boolean removeAlias(String alias, String type) {
        return alias.equals(aliases.get(type)) && aliases.remove(type) != null;
    }

    public TagManager getTagManager() {
        return new TagManager();
    }

    public class TagManager {
        public Object add(String... added) {
            synchronized (PushAgent.this) {
                tags.addAll(Arrays.asList(added));
                return "status:ok, tags:" + tags;
            }
        }
    }
}
