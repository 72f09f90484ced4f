// Stand-in for the Umeng push SDK's message (not served by any registry).
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String custom;
    public String title;
    public String text;
    public String activity;
    public Map<String, String> extra = new HashMap<String, String>();
}
