/*
 * Drives the fee payment screens against the test server, starting from the Pay button on a
 * home-screen package row and going to the fee structure. From there it follows either the online
 * path, with its discount code and payment gateway, or the voucher path. Results are read from the
 * screens, alerts and toasts, and from the orders and subscriptions in the server state. The
 * helpers share the home field: pay logs in and sets it, and payAgain presses Pay on another row
 * of that same screen, so pay must run first.
 */
package com.renterel;

import static com.renterel.CoursesTest.row;
import static com.renterel.CoursesTest.subscription;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.renterel.activity.CoursesFessStructure;
import com.renterel.activity.FeesDetailsActivity;
import com.renterel.activity.MainActivity;
import com.renterel.activity.PayFeesByVoucher;
import com.renterel.fragment.AvailableCourseFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import fonepaisa.com.fonepaisapg_sdk.fonePaisaPG;

public class FeesTest extends ServerTest {

	/**
	 * Home screen of the last login, set by pay and read by payAgain.
	 */
	MainActivity home;

	/** Logs in, and presses Pay on the package's row in the Available tab. */
	Intent pay(String user, String password, String name) {
		home = start(MainActivity.class, logIn(user, password));
		return payAgain(name);
	}

	Intent payAgain(String name) {
		assertTrue(row(home, AvailableCourseFragment.class, name).findViewById(R.id.btnPay).performClick());
		// Returns the intent Pay started, which the caller then starts itself.
		return nextStarted(home);
	}

	FeesDetailsActivity feesDetails() {
		// Always student1 and the Engineering Entrance package, whose online button leads to the
		// fee details screen.
		CoursesFessStructure fees = start(CoursesFessStructure.class, pay("student1", "secret1", "Engineering Entrance"));
		click(fees, R.id.btnPayOnline);
		return follow(fees, FeesDetailsActivity.class);
	}

	/** The server's order, once its status is no longer pending. */
	JSONObject closedOrder() {
		// The order is closed in the background, so this polls until the first order leaves the
		// pending status P.
		waitFor(() -> !server.state().optJSONArray("orders").optJSONObject(0).optString("Status").equals("P"));
		return server.state().optJSONArray("orders").optJSONObject(0);
	}

	boolean paid(int user, int packageId) throws Exception {
		return subscription(server, user, packageId).getBoolean("Paid");
	}

	@Test
	public void payShowsAlertsWhenNothingCanBePaid() throws Exception {
		// With online payment off for the second server package, student2's Pay on Medical
		// Entrance must give the no-facility alert.
		server.state().getJSONArray("packages").getJSONObject(1).put("OnlinePayment", false);
		home = start(MainActivity.class, logIn("student2", "secret2"));
		assertTrue(row(home, AvailableCourseFragment.class, "Medical Entrance").findViewById(R.id.btnPay).performClick());
		waitForAlert("There is no facility available to subscribe online for this course.");
		// paid meanwhile (say on another device): no fee screen either
		subscription(server, 1002, 1).put("Paid", true).put("ExpiryDate", "2099-01-01");
		assertTrue(row(home, AvailableCourseFragment.class, "Engineering Entrance").findViewById(R.id.btnPay).performClick());
		waitForAlert("Fees Structure Not Define");
		// Neither alert opens a screen.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void feeStructureShowsFeesAndOffersPaymentWays() {
		CoursesFessStructure fees = start(CoursesFessStructure.class, pay("student1", "secret1", "Engineering Entrance"));
		assertEquals("Engineering Entrance", text(fees, R.id.txtPackageName));
		// The payable amount is the course fee plus the other fee, with 18% tax on both: 1500 +
		// 100 = 1600, 18% of 1600 is 288, and 1600 + 288 = 1888.
		assertEquals("1500 Rs.", text(fees, R.id.txtActualAmount));
		assertEquals("Registration fee", text(fees, R.id.txtOtherFeesLabel));
		assertEquals("100 Rs.", text(fees, R.id.txtOtherFees));
		assertEquals("Service Tax (18.0%)", text(fees, R.id.txtServiceTax));
		assertEquals("288 Rs.", text(fees, R.id.txtServiceTaxAmount));
		assertEquals("1888 Rs.", text(fees, R.id.txtPayableAmount));
		click(fees, R.id.btnPayOnline);
		// The online path passes the total on as a plain string, without the Rs. suffix.
		Intent in = nextStarted(fees);
		assertEquals(FeesDetailsActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("Online", in.getStringExtra("paymentMode"));
		assertEquals("1888", in.getStringExtra("payableAmount"));
		click(fees, R.id.btnPayVoucher);
		in = nextStarted(fees);
		assertEquals(PayFeesByVoucher.class.getName(), in.getComponent().getClassName());
		assertEquals("Voucher", in.getStringExtra("paymentMode"));
		assertEquals("1", in.getStringExtra("packId"));

		// a package without voucher payment offers only online payment
		CoursesFessStructure medical = start(CoursesFessStructure.class, payAgain("Medical Entrance"));
		assertEquals(View.VISIBLE, medical.findViewById(R.id.btnPayOnline).getVisibility());
		assertEquals(View.GONE, medical.findViewById(R.id.btnPayVoucher).getVisibility());
	}

	@Test
	public void discountCodeIsCheckedAndApplied() {
		FeesDetailsActivity details = feesDetails();
		assertEquals("1500 Rs.", text(details, R.id.txt_course_fees));
		assertEquals("0 Rs.", text(details, R.id.txt_discount));
		assertEquals("1888 Rs.", text(details, R.id.txt_transaction_amount));
		click(details, R.id.btn_apply_discount);
		// Pressing Apply with no code gives a prompt alert.
		waitForAlert("Please enter Discount code if you have");

		type(details, R.id.edt_discount, "BOGUS");
		click(details, R.id.btn_apply_discount);
		// A code the server rejects empties the field and leaves the total at 1888.
		waitFor(() -> text(details, R.id.edt_discount).isEmpty());
		waitForAlert("Invalid discount code.");
		assertEquals("1888 Rs.", text(details, R.id.txt_transaction_amount));

		// Lower case is accepted. 10% of the 1500 course fee is 150, so the total is (1500 - 150 +
		// 100) * 1.18 = 1450 * 1.18 = 1711.
		type(details, R.id.edt_discount, "save10");
		click(details, R.id.btn_apply_discount);
		waitFor(() -> text(details, R.id.txt_discount).equals("150 Rs."));
		assertEquals("1711 Rs.", text(details, R.id.txt_transaction_amount));
	}

	@Test
	public void gatewayStandInLeavesPackageUnpaid() throws Exception {
		FeesDetailsActivity details = feesDetails();
		// The code is typed but Apply is never pressed. Pay still sends it, and the invoice amount
		// already carries the discount.
		type(details, R.id.edt_discount, "SAVE10");
		click(details, R.id.btnPay);
		Intent in = nextStarted(details);
		assertEquals(fonePaisaPG.class.getName(), in.getComponent().getClassName());
		assertEquals("1711", new JSONObject(in.getStringExtra("data")).getString("invoice_amt"));

		fonePaisaPG gateway = Robolectric.buildActivity(fonePaisaPG.class, in).setup().get();
		// The gateway's page is the first child of the content frame, and its last child is the
		// control that ends the payment.
		ViewGroup page = (ViewGroup) ((ViewGroup) gateway.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(page.getChildAt(page.getChildCount() - 1).performClick());
		assertTrue(gateway.isFinishing());
		// Robolectric does not pass results between activities, so the gateway's result code and
		// intent are handed to the fee details screen by hand.
		shadowOf(details).receiveResult(in, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());

		// The order ends failed (F) with the coupon and payment mode recorded. The package stays
		// unpaid, and the user is sent back to the home screen.
		JSONObject order = closedOrder();
		assertEquals("F", order.getString("Status"));
		assertEquals("SAVE10", order.getString("DiscountCoupon"));
		assertEquals("Online", order.getString("PaymentMode"));
		assertFalse(paid(1001, 1));
		assertEquals(MainActivity.class.getName(), nextStarted(details).getComponent().getClassName());
	}

	@Test
	public void gatewayErrorUnderOkIsRecordedAsFailed() throws Exception {
		FeesDetailsActivity details = feesDetails();
		click(details, R.id.btnPay);
		Intent in = nextStarted(details);
		// RESULT_OK alone does not count as paid: with a resp_msg error in the intent, the order
		// is still closed as failed.
		shadowOf(details).receiveResult(in, Activity.RESULT_OK, new Intent().putExtra("resp_msg", "Dummy Error"));
		assertEquals("F", closedOrder().getString("Status"));
		assertFalse(paid(1001, 1));
	}

	@Test
	public void refusedOrUnreachableOrderLeavesPayUsable() throws Exception {
		FeesDetailsActivity details = feesDetails();
		// Marking the package paid on the server after the details screen opened makes the order
		// request be refused.
		subscription(server, 1001, 1).put("Paid", true).put("ExpiryDate", "2099-01-01");
		click(details, R.id.btnPay);
		waitForAlert("Package already paid.");
		// Pay must stay clickable after a refusal so that the user can try again.
		assertTrue(details.findViewById(R.id.btnPay).isClickable());
		assertNull(shadowOf(details).getNextStartedActivity());

		server.stop();
		click(details, R.id.btnPay);
		// The connection failure arrives asynchronously as a toast, so the test waits for one to
		// appear.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Cannot connect to Internet...Please check your connection!", ShadowToast.getTextOfLatestToast());
		assertTrue(details.findViewById(R.id.btnPay).isClickable());
	}

	@Test
	public void voucherPinIsAskedForAndRefused() throws Exception {
		CoursesFessStructure fees = start(CoursesFessStructure.class, pay("student1", "secret1", "Engineering Entrance"));
		click(fees, R.id.btnPayVoucher);
		PayFeesByVoucher voucher = follow(fees, PayFeesByVoucher.class);
		click(voucher, R.id.btn_submit);
		// The empty-pin check gives its toast at once, with no wait.
		assertEquals("Please enter voucher pin!", ShadowToast.getTextOfLatestToast());
		type(voucher, R.id.edt_voucherpin, "1234-5678");
		click(voucher, R.id.btn_submit);
		// A wrong pin comes back from the server as an alert, and the field is emptied for another
		// try.
		waitForAlert("Please enter correct voucher pin!");
		assertEquals("", text(voucher, R.id.edt_voucherpin));
		assertFalse(paid(1001, 1));
	}
}
