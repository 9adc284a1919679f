/*
 * Plain holder for one app entry: an integer id and five strings (account, banner, link, logo and
 * name). Each field is read and written only through its own getter and setter, with no checks or
 * defaults beyond Java's null and zero. The fields are package-private, so code in this package
 * can also reach them directly.
 */
package com.telrabex.pyramidphotoeditor.util;

public class AppInfo
{
    String app_acc;
    String app_banner;
    int app_id;
    String app_link;
    String app_logo;
    String app_name;

    public String getApp_acc()
    {
        return app_acc;
    }

    public String getApp_banner()
    {
        return app_banner;
    }

    public int getApp_id()
    {
        return app_id;
    }

    public String getApp_link()
    {
        return app_link;
    }

    public String getApp_logo()
    {
        return app_logo;
    }

    public String getApp_name()
    {
        return app_name;
    }

    public void setApp_acc(String app_acc)
    {
        this.app_acc = app_acc;
    }

    public void setApp_banner(String app_banner)
    {
        this.app_banner = app_banner;
    }

    public void setApp_id(int app_id)
    {
        this.app_id = app_id;
    }

    public void setApp_link(String app_link)
    {
        this.app_link = app_link;
    }

    public void setApp_logo(String app_logo)
    {
        this.app_logo = app_logo;
    }

    public void setApp_name(String app_name)
    {
        this.app_name = app_name;
    }
}
