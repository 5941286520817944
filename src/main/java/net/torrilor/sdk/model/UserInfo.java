/*
 * Plain data holder of public string profile fields, with no methods or validation.
 */
package net.torrilor.sdk.model;

public class UserInfo {
    public String description;
    public String website;
    public String gender;
    public String city;
    public String industry;
    public String job;
    public String workYear;
}
