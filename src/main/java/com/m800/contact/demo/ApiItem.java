/*
 * Lists the demo API entries, each paired with a display title and the ApiTag it belongs to; all
 * five carry FindUserApi, and getTag and getTitle return those two values.
 */
package com.m800.contact.demo;

public enum ApiItem {

    Add_Contact_Requests_list("Add Contact Requests List", ApiBundleField.ApiTag.FindUserApi),
    SearchByNum_Server("Search User", ApiBundleField.ApiTag.FindUserApi),
    SearchByPin("Search by Pin", ApiBundleField.ApiTag.FindUserApi),
    SearchByRecommendation("Search by Recommendation", ApiBundleField.ApiTag.FindUserApi),
    SearchByLocation("Search by Location", ApiBundleField.ApiTag.FindUserApi),
    ;

    String title;
    ApiBundleField.ApiTag apiTag;

    ApiItem(String title, ApiBundleField.ApiTag apiTag) {
        this.title = title;
        this.apiTag = apiTag;
    }

    public ApiBundleField.ApiTag getTag() {
        return apiTag;
    }

    public String getTitle() {
        return title;
    }
}
