/*
 * Gson-mapped reply whose "SiteSurveyResult" JSON array becomes a list of SiteSurveyResult
 * entries, beside the shared error fields.
 */
package com.utils.repeater;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SiteSurveyResponse extends RepeaterCommandResponse {

  @SerializedName("SiteSurveyResult")
  private List<SiteSurveyResult> siteSurveyResult;
}
