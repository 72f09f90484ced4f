// Stand-in for the Umeng social SDK (not served by any registry): what a post was about.
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String content;

    public SocializeEntity(String content) {
        this.content = content;
    }
}
