/*
 * A confirm-only thank-you dialog; the reward sentence is added only when rewardText is non-empty,
 * so null or "" gives the thanks alone.
 */
package com.brilator.game.ui;

import android.content.Context;
import android.text.TextUtils;

public class QuestionnaireDialog extends MessageDialog {

  public QuestionnaireDialog(Context context, String rewardText) {
    super(context);
    setDialogTitle("问卷调查");
    setDialogMessage("感谢你完成问卷！" + (TextUtils.isEmpty(rewardText) ? "" : "奖励 " + rewardText + " 已发放"));
    setConfirmText("好的");
    setCancelButtonVisible(false);
  }
}
