/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which the registry does not serve.
 * Only the members the app calls; a plain chat page that keeps the visitor's messages in memory.
 * See README "Stand-ins".
 */
package com.qiyukf.unicorn.api;

/**
 * Where a consultation starts: the page (uri), its title and a free custom text.
 */
public class ConsultSource {
    public final String uri;
    public final String title;
    public final String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
