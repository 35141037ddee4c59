/*
 * onCreate inflates the layout, finds the name and id fields and the error text, and makes submit
 * send both trimmed values to ApiClient.checkRealName. Success dismisses the dialog and shows a
 * toast. Failure puts the server's message, or a default one when it is empty, into the error
 * view.
 */
package com.brilator.game.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brilator.common.api.ApiClient;
import com.brilator.common.api.model.IDataBack;
import com.brilator.core.R;

/**
 * Real-name check: the server's message shows in the dialog on failure, and it stays open.
 */
public class VerifyIdentityDialog extends Dialog {

  public VerifyIdentityDialog(Context context) {
    super(context, R.style.CustomDialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_verify);
    // Touching outside does not close it; Back still can, since setCancelable is left unchanged.
    setCanceledOnTouchOutside(false);
    EditText name = findViewById(R.id.verify_name);
    EditText idNo = findViewById(R.id.verify_id);
    TextView error = findViewById(R.id.verify_error);
    // Each tap sends a new request, even while one is pending, and empty fields go out as empty
    // strings without a check here.
    findViewById(R.id.verify_submit).setOnClickListener(v -> ApiClient.checkRealName(
        name.getText().toString().trim(), idNo.getText().toString().trim(), new IDataBack<Object>() {
          @Override
          public void onSuccess(Object data) {
            dismiss();
            Toast.makeText(getContext(), "实名认证成功", Toast.LENGTH_SHORT).show();
          }

          @Override
          public void onFailure(Throwable e, int code, String msg) {
            // The error view is never hidden again, so a later failure just replaces its text.
            error.setText(TextUtils.isEmpty(msg) ? "认证失败，请重试" : msg);
            error.setVisibility(View.VISIBLE);
          }
        }));
  }
}
