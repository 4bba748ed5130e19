/*
 * An invited user's name, avatar and update time text.
 */
package com.jalbero.tasks.model;

public class LYInviteUserInfo {

    public String user_name;
    public String avatar;
    public String update_time;
}
