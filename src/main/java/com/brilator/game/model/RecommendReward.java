/*
 * Holds a reward reply and converts its amount into yuan according to its type.
 */
package com.brilator.game.model;

public class RecommendReward {
  public int point_balance;
  public int reward_amount;
  public String reward_type;

  /**
   * A point amount is divided by 10000 and a money amount by 100, so 25000 points and 250 money
   * both give 2.5. The type match ignores case; a null or any other type yields 0.
   */
  public float getRewardYuan() {
    if ("point".equalsIgnoreCase(reward_type)) {
      return reward_amount * 1F / 10000F;
    } else if ("money".equalsIgnoreCase(reward_type)) {
      return reward_amount * 1F / 100F;
    }
    return 0;
  }
}
