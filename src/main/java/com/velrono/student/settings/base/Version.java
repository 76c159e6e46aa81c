/*
 * Plain holder with public fields for version and update information.
 */
package com.velrono.student.settings.base;

public class Version {
    public boolean is_latest_version;
    public String file_id;
    public boolean is_force_update;
    public String version;
    public String update_url;
}
