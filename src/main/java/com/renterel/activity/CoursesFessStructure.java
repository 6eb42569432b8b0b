/*
 * Fills seven text views from the starting intent's extras, adding the rupee string after each
 * amount. Each pay button is hidden unless its extra is exactly "true". Both buttons go through
 * startPayment, which forwards the same extras to the chosen payment screen.
 */
package com.renterel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renterel.R;

/**
 * Shows a package's fee breakdown from the ten String extras its starters pass, and offers the
 * payment ways the package allows. Each way gets the same extras plus "paymentMode".
 */
public class CoursesFessStructure extends BaseActivity {

	TextView txtPackageName, txtActualAmount, txtOtherFeesLabel, txtOtherFees, txtServiceTax,
			txtServiceTaxAmount, txtPayableAmount;
	Button btnPayOnline, btnPayVoucher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.courses_fees_structure);
		setCustomActionBar("Course Fees Structure", this);

		txtPackageName = (TextView) findViewById(R.id.txtPackageName);
		txtActualAmount = (TextView) findViewById(R.id.txtActualAmount);
		txtOtherFeesLabel = (TextView) findViewById(R.id.txtOtherFeesLabel);
		txtOtherFees = (TextView) findViewById(R.id.txtOtherFees);
		txtServiceTax = (TextView) findViewById(R.id.txtServiceTax);
		txtServiceTaxAmount = (TextView) findViewById(R.id.txtServiceTaxAmount);
		txtPayableAmount = (TextView) findViewById(R.id.txtPayableAmount);
		btnPayOnline = (Button) findViewById(R.id.btnPayOnline);
		btnPayVoucher = (Button) findViewById(R.id.btnPayVoucher);

		Intent i = getIntent();
		txtPackageName.setText(i.getStringExtra("PackageName"));
		// Amounts are shown exactly as passed, with no formatting: "1000" shows as "1000" followed
		// by the rupee string.
		txtActualAmount.setText(i.getStringExtra("actualAmount") + getString(R.string.rs));
		txtOtherFeesLabel.setText(i.getStringExtra("otherFeesLabel"));
		txtOtherFees.setText(i.getStringExtra("otherFees") + getString(R.string.rs));
		// A ServiceTax of "15" shows as "Service Tax (15%)".
		txtServiceTax.setText("Service Tax (" + i.getStringExtra("ServiceTax") + "%)");
		txtServiceTaxAmount.setText(i.getStringExtra("serviceTaxAmount") + getString(R.string.rs));
		txtPayableAmount.setText(i.getStringExtra("payableAmount") + getString(R.string.rs));

		// The starters pass "true", "false", or "" when the server sent no fees.
		if (!"true".equals(i.getStringExtra("OnlinePayment"))) {
			btnPayOnline.setVisibility(View.GONE);
		}
		if (!"true".equals(i.getStringExtra("VoucherPayment"))) {
			btnPayVoucher.setVisibility(View.GONE);
		}

		btnPayOnline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// FeesDetailsActivity posts paymentMode to generateOrderSubscribedCourse.
				startPayment(FeesDetailsActivity.class, "Online");
			}
		});
		btnPayVoucher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPayment(PayFeesByVoucher.class, "Voucher");
			}
		});
	}

	/**
	 * Copies every extra of this screen's intent, so the payment screen gets the same fee values,
	 * then adds paymentMode as "Online" or "Voucher".
	 */
	public void startPayment(Class<?> screen, String paymentMode) {
		Intent in = new Intent(this, screen);
		in.putExtras(getIntent());
		in.putExtra("paymentMode", paymentMode);
		startActivity(in);
	}
}
