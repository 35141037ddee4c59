/*
 * Plain data record filled by Gson from JSON; the JSON key package maps to packageX because
 * package is a Java keyword.
 */
package com.brilator.game.model;

import com.google.gson.annotations.SerializedName;

public class RecommendApp {
  public String aid;

  public String app_name;
  public String download_url;
  public String logo;

  @SerializedName("package")
  public String packageX;

  public String max_reward_yuan;
  public int show_reject;

  public String localPath;
}
