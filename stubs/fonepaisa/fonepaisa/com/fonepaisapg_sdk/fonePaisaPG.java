// Stand-in for the fonepaisa payment gateway SDK, which no registry serves: written from the app's calls only.
package fonepaisa.com.fonepaisapg_sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment gateway's screen. It reads the "data" extra (a JSON order), shows the invoice and
 * amount, and takes no payment: however it is left, it finishes RESULT_CANCELED with the
 * extras resp_msg, resp_code, data_sent and data_recieved.
 */
public class fonePaisaPG extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String dataSent = getIntent().getStringExtra("data");
		JSONObject order = new JSONObject();
		try {
			order = new JSONObject(dataSent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject received = new JSONObject();
		try {
			received.put("invoice", order.optString("invoice"));
			received.put("status", "cancelled");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Intent result = new Intent();
		result.putExtra("resp_msg", "User cancelled the request");
		result.putExtra("resp_code", "cancelled");
		result.putExtra("data_sent", dataSent);
		result.putExtra("data_recieved", received.toString());
		// set now, so that Back returns the same answer as Close
		setResult(RESULT_CANCELED, result);

		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		addText(layout, order.optString("merchant_display"));
		addText(layout, "Invoice: " + order.optString("invoice"));
		addText(layout, "Amount: " + order.optString("invoice_amt"));
		addText(layout, "Online payment is not available. Nothing has been paid.");
		Button btnClose = new Button(this);
		btnClose.setText("Close");
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(btnClose);
		setContentView(layout);
	}

	private void addText(LinearLayout layout, String text) {
		TextView textView = new TextView(this);
		textView.setText(text);
		layout.addView(textView);
	}
}
