// Stand-in for the app's server, which cannot be had here: a small working replacement for the tests and the start command.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The endpoints of the app's server (AppConstants.initComponents), each computed from the request
 * and the state. Status values, keys and error codes are the ones the app's code reads.
 */
final class Api {

	interface Handler {
		Object handle(Req r) throws JSONException;
	}

	/** One request: its query and form parameters, its form parameters alone, and the Host it was sent to. */
	static final class Req {
		final Map<String, String> p;
		final Map<String, String> form;
		final String host;

		Req(Map<String, String> p, Map<String, String> form, String host) {
			this.p = p;
			this.form = form;
			this.host = host;
		}

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		/** A form (POST body) parameter: passwords are read only from there, never from the URL. */
		String f(String k) {
			String v = form.get(k);
			return v == null ? "" : v.trim();
		}

		int i(String k) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		String base() {
			return "https://" + host + "/PDOnlineTEWS/";
		}
	}

	static final int CHAPTER_WISE = 1, FULL = 2, MOCK = 3;

	final JSONObject state;
	private final Map<String, Handler> routes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	Api(JSONObject seed) throws JSONException {
		state = seed;
		for (String t : new String[] { "orders", "submissions", "mails", "images" }) {
			if (!state.has(t)) {
				state.put(t, t.equals("images") ? new JSONObject() : new JSONArray());
			}
		}
		routes.put("authenticateauthenticationService", this::login);
		routes.put("checkLoginAvailabilityauthenticationService", this::loginAvailability);
		routes.put("resetPasswordUserDetails.action", this::resetPassword);
		routes.put("changePasswordUserDetails.action", this::changePassword);
		routes.put("updateUserDetails.action", this::updateUser);
		routes.put("getAllActivepackageList.action", this::activePackages);
		routes.put("registerregisterUser", this::register);
		routes.put("getUserPackageListpackageList", this::userPackages);
		routes.put("packageFeeDetailsSubscribedCourse", this::feeDetails);
		routes.put("feeDetailsSubscribedCourse.action", this::subscriptionDetails);
		routes.put("applyDiscountSubscribedCourse", this::applyDiscount);
		routes.put("generateOrderSubscribedCourse", this::generateOrder);
		routes.put("signMessage", this::sign);
		routes.put("updatePaymentOrderStatusSubscribedCourse", this::updatePayment);
		routes.put("verifyVoucherPinpackageList.action", this::voucher);
		routes.put("loadTestCategoryListtestController", this::testCenter);
		routes.put("getSubjectListtestController", this::chapterSubjects);
		routes.put("getAvailableTestListtestType", this::availableTests);
		routes.put("getAttemptedTestListtestType", this::attemptedTests);
		routes.put("getTestDetailstestCenter", r -> testById(r, false));
		routes.put("getTestDetailsWithQuesAnswerListtestCenter", r -> testById(r, true));
		routes.put("getChapterWiseTestDetailstestController", this::chapterWiseTest);
		routes.put("getFullTestDetailstestController", this::fullTest);
		routes.put("submitTestDetails.action", this::submitTest);
		routes.put("submitTestQuestionTestDetails.action", this::submitQuestions);
		routes.put("scoreTestReport.action", this::scoreReport);
		routes.put("subjectWiseTestReport.action", this::subjectWiseReport);
		routes.put("reviewTestReport.action", this::reviewReport);
		routes.put("sendFreeTestScoreTestReport", this::sendScoreMail);
		routes.put("uploadImageDocumentpackageList.action", this::uploadImage);
		routes.put("DeleteImagedocumentpackageList.action", this::deleteImage);
		routes.put("loadSubjectsflashCard", this::flashSubjects);
		routes.put("loadSlidesflashCard", this::flashSlides);
	}

	/** The answer to one request: JSON, plain text, image bytes, or null for "not found". */
	Object call(String name, Map<String, String> params, Map<String, String> form, String host) throws JSONException {
		Req r = new Req(params, form, host);
		if (name.startsWith("images/")) {
			String image = state.getJSONObject("images").optString(name.substring(7), null);
			return image == null ? null : Base64.getDecoder().decode(image);
		}
		Handler h = routes.get(name);
		return h == null ? null : h.handle(r);
	}

	// ---------------------------------------------------------------- account

	private Object login(Req r) throws JSONException {
		JSONObject u = row("users", "LoginID", r.s("loginID"));
		JSONObject o = new JSONObject();
		if (u != null && u.getString("Password").equals(r.f("password")) && u.optBoolean("AccountStatus", true)) {
			o.put("TransactionStatus", "true").put("USER", new JSONArray().put(userJson(u)));
		} else {
			o.put("TransactionStatus", "false");
		}
		return new JSONArray().put(o);
	}

	private Object loginAvailability(Req r) throws JSONException {
		JSONObject o = new JSONObject();
		if (r.s("loginID").isEmpty()) {
			o.put("TransactionStatus", "Error").put("ERROR", 4);
		} else {
			o.put("TransactionStatus", row("users", "LoginID", r.s("loginID")) != null ? "true" : "false");
		}
		return new JSONArray().put(o);
	}

	private Object resetPassword(Req r) throws JSONException {
		JSONObject u = row("users", "LoginID", r.s("loginID"));
		JSONObject o = new JSONObject().put("transaction", "0");
		if (u == null) {
			return o.put("Message", "Login-ID does not exist.");
		}
		if (!u.optString("EmailID").equalsIgnoreCase(r.s("emailID"))) {
			return o.put("Message", "Please enter the Emailid used at the time of registration.");
		}
		StringBuilder pw = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			pw.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
		}
		u.put("Password", pw.toString());
		mail(u.getString("EmailID"), "Password reset", "Dear " + u.getString("FirstName") + ", your new password for login id "
				+ u.getString("LoginID") + " is " + pw + ".").put("LoginID", u.getString("LoginID"));
		return o.put("transaction", "1").put("Message", "Your new password has been sent to " + u.getString("EmailID") + ".");
	}

	private Object changePassword(Req r) throws JSONException {
		JSONObject u = row("users", "UserRecordID", r.i("userRecordId"));
		JSONObject o = new JSONObject().put("transaction", "0");
		if (u == null) {
			return o.put("Message", "User does not exist.");
		}
		if (!u.getString("Password").equals(r.f("oldPassword"))) {
			return o.put("ERROR", "205");
		}
		if (r.f("newPassword").isEmpty()) {
			return o.put("Message", "Please enter the new password.");
		}
		u.put("Password", r.f("newPassword"));
		return o.put("transaction", "1").put("Message", "Password changed successfully.");
	}

	/** Profile update: the fields sent (registration's names) replace the stored ones. */
	private Object updateUser(Req r) throws JSONException {
		JSONObject u = row("users", "UserRecordID", r.i("userRecordID"));
		JSONObject o = new JSONObject().put("transaction", "0");
		if (u == null) {
			return o.put("ERROR", 6);
		}
		String[][] fields = { { "firstName", "FirstName" }, { "lastName", "LastName" }, { "mobileNumber", "MobileNumber" },
				{ "emailID", "EmailID" } };
		int error = 0;
		if (r.p.containsKey("firstName") && r.s("firstName").isEmpty() || r.p.containsKey("lastName") && r.s("lastName").isEmpty()) {
			error = 12;
		} else if (!r.s("mobileNumber").isEmpty() && !r.s("mobileNumber").matches("\\d{10,}")) {
			error = 15;
		} else if (!r.s("emailID").isEmpty() && !validEmail(r.s("emailID"))) {
			error = 17;
		} else if (!r.s("emailID").isEmpty() && emailTakenBy(r.s("emailID"), u.getInt("UserRecordID"))) {
			error = 212;
		}
		if (error != 0) {
			return o.put("ERROR", error);
		}
		for (String[] f : fields) {
			if (r.p.containsKey(f[0])) {
				u.put(f[1], r.s(f[0]));
			}
		}
		return o.put("transaction", "1").put("Message", "Profile updated successfully.").put("USER", new JSONArray().put(userJson(u)));
	}

	private Object activePackages(Req r) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject p : rows("packages")) {
			if (p.optBoolean("Active")) {
				list.put(new JSONObject().put("PackageID", p.getInt("PackageID")).put("PackageName", p.getString("PackageName")));
			}
		}
		return new JSONObject().put("TransactionStatus", list.length() > 0 ? "Success" : "Empty").put("ActivePackageList", list);
	}

	private Object register(Req r) throws JSONException {
		int error = 0;
		JSONArray chosen = new JSONArray();
		try {
			for (Object id : iter(new JSONArray(r.s("selectedPackageJsonArray")))) {
				JSONObject p = row("packages", "PackageID", Integer.parseInt(id.toString()));
				if (p != null && p.optBoolean("Active")) {
					chosen.put(p.getInt("PackageID"));
				}
			}
		} catch (JSONException | NumberFormatException e) {
			// no course chosen
		}
		if (r.s("loginID").isEmpty() || r.s("password").isEmpty()) {
			error = 3;
		} else if (r.s("firstName").isEmpty() || r.s("lastName").isEmpty()) {
			error = 12;
		} else if (row("users", "LoginID", r.s("loginID")) != null) {
			error = 204;
		} else if (!r.s("emailID").isEmpty() && emailTakenBy(r.s("emailID"), 0)) {
			error = 212;
		} else if (chosen.length() == 0) {
			error = 233;
		}
		if (error != 0) {
			return new JSONArray().put(new JSONObject().put("RESULT", "Error").put("ERROR", error));
		}
		int id = nextId("users", "UserRecordID", 1001);
		table("users").put(new JSONObject().put("UserRecordID", id).put("LoginID", r.s("loginID")).put("Password", r.s("password"))
				.put("FirstName", r.s("firstName")).put("LastName", r.s("lastName")).put("MobileNumber", r.s("mobileNumber"))
				.put("EmailID", r.s("emailID")).put("AccountStatus", true).put("RegisteredDate", today()).put("UserType", 1)
				.put("Category", "Student").put("DOB", ""));
		for (Object pid : iter(chosen)) {
			subscribe(id, (Integer) pid);
		}
		return new JSONArray().put(new JSONObject().put("RESULT", "Success").put("UserRecordID", id));
	}

	// ---------------------------------------------------------------- courses and fees

	/** Paid subscriptions go to the subscribed list; packages not paid (or expired) stay available. */
	private Object userPackages(Req r) throws JSONException {
		JSONObject u = row("users", "UserRecordID", r.i("userRecordID"));
		JSONObject o = new JSONObject();
		if (u == null) {
			return new JSONArray().put(o.put("TransactionStatus", "Error").put("ERROR", 6));
		}
		JSONArray paid = new JSONArray(), available = new JSONArray();
		for (JSONObject p : rows("packages")) {
			JSONObject sub = subscription(u.getInt("UserRecordID"), p.getInt("PackageID"));
			if (sub != null && sub.optBoolean("Paid")) {
				paid.put(copy(p, "PackageID", "PackageName", "PackageCreationDate", "PackageCost", "Active", "PackageCategoryID",
						"PackageCategoryName", "Duration", "DurationDD", "DurationMM", "AddMorePackage", "BoardList")
						.put("StudentID", u.getInt("UserRecordID")).put("SubscriptionDate", sub.getString("SubscriptionDate"))
						.put("LastUpdate", sub.optString("PaidDate")).put("BlockStatus", sub.optBoolean("BlockStatus")).put("Paid", true)
						.put("PackageExpiriedString", sub.optString("ExpiryDate")).put("PackageExpiried", expired(sub)));
			}
			if (p.optBoolean("Active") && (sub == null || !paidActive(sub))) {
				available.put(copy(p, "PackageID", "PackageName", "PackageCreationDate", "PackageCost", "Active", "PackageCategoryID",
						"Duration", "DurationDD", "DurationMM", "OnlinePayment", "VoucherPayment", "ServiceTax", "BoardList"));
			}
		}
		o.put("TransactionStatus", "Success");
		if (paid.length() > 0) {
			o.put("UserPaidPackageList", paid);
		}
		if (available.length() > 0) {
			o.put("AvailablePackageList", available);
		}
		return new JSONArray().put(o);
	}

	private Object feeDetails(Req r) throws JSONException {
		JSONObject p = row("packages", "PackageID", r.i("packageID"));
		if (p == null) {
			return error("Package not found.");
		}
		JSONObject sub = subscription(r.i("userRecordID"), p.getInt("PackageID"));
		JSONObject o = new JSONObject().put("TransactionStatus", "Success").put("PackagePaid", sub != null && paidActive(sub))
				.put("packageFees", fees(p, 0));
		if (sub != null) {
			JSONObject d = amounts(sub, p);
			o.put("PackageSubscriptionDetails", new JSONObject().put("SubscriptionDate", sub.getString("SubscriptionDate"))
					.put("payableAmount", d.getInt("PayableAmount")).put("TotalAmount", d.getInt("TotalAmount"))
					.put("AmountPaid", d.getString("AmountPaid")).put("DueAmount", d.getString("DueAmount"))
					.put("PackageExpiried", sub.optString("ExpiryDate")).put("OnlinePayment", p.optBoolean("OnlinePayment"))
					.put("VoucherPayment", p.optBoolean("VoucherPayment")).put("ServiceTax", p.optDouble("ServiceTax")));
		}
		return o;
	}

	/** The subscription popup reads these at the top level, amounts as numeric text. */
	private Object subscriptionDetails(Req r) throws JSONException {
		JSONObject p = row("packages", "PackageID", r.i("packageID"));
		JSONObject sub = p == null ? null : subscription(r.i("userRecordID"), p.getInt("PackageID"));
		if (sub == null) {
			return error("Subscription not found.");
		}
		JSONObject d = amounts(sub, p);
		for (String k : new String[] { "TotalAmount", "PayableAmount" }) {
			d.put(k, String.valueOf(d.getInt(k)));
		}
		return d.put("TransactionStatus", "Success").put("SubscriptionDate", sub.getString("SubscriptionDate"))
				.put("PackageExpiried", sub.optString("ExpiryDate"));
	}

	private Object applyDiscount(Req r) throws JSONException {
		JSONObject p = row("packages", "PackageID", r.i("packageID"));
		if (p == null) {
			return error("Package not found.");
		}
		int discount = discount(r.s("discountCoupon"), p);
		JSONObject o = new JSONObject().put("TransactionStatus", "Success").put("isValideCoupon", discount >= 0);
		return discount >= 0 ? o.put("packageFees", fees(p, discount)) : o.put("inValideCouponError", "Invalid discount code.");
	}

	/** Stores an order (status "P") for the payable amount; the gateway signs via singMsgUrl. */
	private Object generateOrder(Req r) throws JSONException {
		JSONObject p = row("packages", "PackageID", r.i("packageID"));
		JSONObject u = row("users", "UserRecordID", r.i("userRecordID"));
		String code = r.s("discountCoupon");
		int discount = code.isEmpty() ? 0 : p == null ? -1 : discount(code, p);
		String problem = p == null ? "Package not found." : u == null ? "User not found." : discount < 0 ? "Invalid discount code."
				: !p.optBoolean("OnlinePayment") ? "Online payment is not available for this package." : null;
		JSONObject sub = problem == null ? subscription(u.getInt("UserRecordID"), p.getInt("PackageID")) : null;
		if (problem == null && sub != null && paidActive(sub)) {
			problem = "Package already paid.";
		}
		if (problem != null) {
			return new JSONObject().put("TransactionStatus", "Error").put("ERROR", problem);
		}
		if (sub == null) {
			subscribe(u.getInt("UserRecordID"), p.getInt("PackageID"));
		}
		JSONObject fees = fees(p, discount);
		int id = nextId("orders", "OrderRecordID", 5001);
		JSONObject order = new JSONObject().put("OrderRecordID", id).put("Invoice", "INV" + id).put("PackageID", p.getInt("PackageID"))
				.put("UserRecordID", u.getInt("UserRecordID")).put("DiscountCoupon", code).put("Discount", discount)
				.put("Amount", fees.getInt("payableAmount")).put("PaymentMode", r.s("paymentMode")).put("Status", "P")
				.put("Message", "").put("OrderDate", today());
		table("orders").put(order);
		JSONObject m = state.getJSONObject("merchant");
		return new JSONObject().put("TransactionStatus", "Success").put("isValideCoupon", true).put("packageFees", fees)
				.put("fonePaiseOrderDetails", copy(m, "Id", "Merchant_id", "Merchant_display").put("orederRecordID", id)
						.put("email", u.optString("EmailID")).put("mobile_no", u.optString("MobileNumber"))
						.put("invoice", order.getString("Invoice")).put("invoice_amt", String.valueOf(order.getInt("Amount")))
						.put("singMsgUrl", r.base() + "signMessage").put("BaseUrl", r.base()));
	}

	/** The signature text the gateway is handed: a digest of the invoice fields. */
	private Object sign(Req r) throws JSONException {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest((r.s("invoice") + "#" + r.s("invoice_amt") + "#"
					+ r.s("mobile_no") + "#" + r.s("email")).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : d) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new JSONException(e.toString());
		}
	}

	/** Only status "S" for a stored order marks the subscription paid, from today for its duration. */
	private Object updatePayment(Req r) throws JSONException {
		JSONObject order = row("orders", "OrderRecordID", r.i("orderRecordID"));
		String status = r.s("status");
		if (order == null || order.getInt("UserRecordID") != r.i("userRecordID") || order.getInt("PackageID") != r.i("packageID")
				|| !r.s("invoice").isEmpty() && !order.getString("Invoice").equals(r.s("invoice"))) {
			return error("Order not found.");
		}
		if (!order.getString("Status").equals("P")) {
			return error("This order is already closed.");
		}
		if (!status.equals("S") && !status.equals("F")) {
			return error("Unknown payment status.");
		}
		order.put("Status", status).put("Message", r.s("message"));
		if (status.equals("S")) {
			JSONObject p = row("packages", "PackageID", order.getInt("PackageID"));
			subscription(order.getInt("UserRecordID"), order.getInt("PackageID")).put("Paid", true).put("PaidDate", today())
					.put("AmountPaid", order.getInt("Amount"))
					.put("ExpiryDate", LocalDate.now().plusDays(p.optInt("Duration", 365)).toString());
		}
		return new JSONObject().put("TransactionStatus", "Success");
	}

	/** The billing stand-in: no voucher pin is ever accepted. */
	private Object voucher(Req r) throws JSONException {
		return new JSONObject().put("TransactionStatus", "Error").put("ERROR", "Invalid voucher pin.");
	}

	// ---------------------------------------------------------------- test centre

	private Object testCenter(Req r) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject c : rows("testCategories")) {
			for (JSONObject t : rows("tests")) {
				if (t.getInt("PackageID") == r.i("packageID") && t.getInt("TestTypeID") == c.getInt("TestCategoryID")) {
					list.put(copy(c, "TestCategoryID", "TestCategoryName"));
					break;
				}
			}
		}
		return list.length() == 0 ? status("Empty") : array(new JSONObject().put("TransactionStatus", "Success").put("TestCenterList", list));
	}

	/** Subjects and chapters that the package's chapter-wise tests draw questions from. */
	private Object chapterSubjects(Req r) throws JSONException {
		List<JSONObject> pool = new ArrayList<>();
		for (JSONObject t : rows("tests")) {
			if (t.getInt("TestTypeID") == CHAPTER_WISE && t.getInt("PackageID") == r.i("packageID")
					&& (r.i("classID") == 0 || t.getInt("ClassID") == r.i("classID"))) {
				pool.addAll(questions(t));
			}
		}
		return array(subjectTree(pool));
	}

	/** The mock tests of a package and class; paid or demo tests are accessible. */
	private Object availableTests(Req r) throws JSONException {
		JSONObject sub = subscription(r.i("userRecordID"), r.i("packageID"));
		JSONArray list = new JSONArray();
		for (JSONObject t : rows("tests")) {
			if (t.getInt("TestTypeID") == MOCK && t.getInt("PackageID") == r.i("packageID")
					&& (r.i("classID") == 0 || t.getInt("ClassID") == r.i("classID"))) {
				boolean attempted = false;
				for (JSONObject s : rows("submissions")) {
					attempted |= s.optInt("StudentID") == r.i("userRecordID") && s.optInt("customtestid") == t.getInt("CustomTestID");
				}
				list.put(testRow(t).put("Accessible", t.optBoolean("Demo") || sub != null && paidActive(sub))
						.put("TestExpired", sub != null && expired(sub)).put("Attempted", attempted));
			}
		}
		return list.length() == 0 ? status("Empty") : array(new JSONObject().put("TransactionStatus", "Success").put("AvailableTestList", list));
	}

	/** The user's stored submissions (optionally of one package and class), newest first. */
	private Object attemptedTests(Req r) throws JSONException {
		JSONArray list = new JSONArray();
		List<JSONObject> subs = rows("submissions");
		for (int i = subs.size() - 1; i >= 0; i--) {
			JSONObject s = subs.get(i);
			JSONObject t = row("tests", "CustomTestID", s.optInt("customtestid"));
			if (t != null && s.optInt("StudentID") == r.i("userRecordID") && (r.i("packageID") == 0 || t.getInt("PackageID") == r.i("packageID"))
					&& (r.i("classID") == 0 || t.getInt("ClassID") == r.i("classID"))) {
				list.put(testRow(t).put("StudentTestID", s.getInt("StudentTestID")).put("Accessible", true).put("Attempted", true)
						.put("TestExpired", false).put("TotalQuestion", answered(s, t).size()).put("TotalMarks", (int) totalMarks(s, t))
						.put("EvalutationStatus", descriptive(questions(t)) ? 2 : 1)
						.put("MarksObtained", String.format(Locale.US, "%.2f", num(s.optString("MarksObtained")))));
			}
		}
		return list.length() == 0 ? status("Empty") : array(new JSONObject().put("TransactionStatus", "Success").put("AttemptedTestList", list));
	}

	private Object testById(Req r, boolean withQuestions) throws JSONException {
		JSONObject t = row("tests", "CustomTestID", r.i("testID"));
		return t == null ? status("Empty") : testDetails(t, questions(t), withQuestions);
	}

	/** The package's full test for the class. */
	private Object fullTest(Req r) throws JSONException {
		for (JSONObject t : rows("tests")) {
			if (t.getInt("TestTypeID") == FULL && t.getInt("PackageID") == r.i("packageID")
					&& (r.i("classID") == 0 || t.getInt("ClassID") == r.i("classID"))) {
				return testDetails(t, questions(t), r.s("quesAnsListRequired").equals("true"));
			}
		}
		return status("Empty");
	}

	/** A chapter-wise test made of its pool's questions from the chapters sent (any separator). */
	private Object chapterWiseTest(Req r) throws JSONException {
		List<Integer> chapters = new ArrayList<>();
		for (String c : r.s("chapterString").split("\\D+")) {
			if (!c.isEmpty()) {
				chapters.add(Integer.valueOf(c));
			}
		}
		int type = r.i("testCategoryID") == 0 ? CHAPTER_WISE : r.i("testCategoryID");
		for (JSONObject t : rows("tests")) {
			if (t.getInt("TestTypeID") != type) {
				continue;
			}
			List<JSONObject> qs = new ArrayList<>();
			for (JSONObject q : questions(t)) {
				if (chapters.contains(q.getInt("ChapterID"))) {
					qs.add(q);
				}
			}
			if (!qs.isEmpty()) {
				return testDetails(t, qs, r.s("quesAnsListRequired").equals("true"));
			}
		}
		return status("Empty");
	}

	private JSONArray testDetails(JSONObject t, List<JSONObject> qs, boolean withQuestions) throws JSONException {
		JSONArray subjects = new JSONArray();
		StringBuilder names = new StringBuilder();
		int total = 0;
		for (Map.Entry<Integer, List<JSONObject>> e : bySubject(qs).entrySet()) {
			JSONObject subject = row("subjects", "SubjectID", e.getKey());
			int marks = 0;
			JSONArray list = new JSONArray();
			for (JSONObject q : e.getValue()) {
				marks += q.getInt("Marks");
				list.put(question(q));
			}
			total += marks;
			names.append(names.length() > 0 ? ", " : "").append(subject.getString("SubjectName"));
			JSONObject s = new JSONObject().put("CustomTestID", t.getInt("CustomTestID")).put("SubjectID", e.getKey())
					.put("SubjectName", subject.getString("SubjectName")).put("TotalQuestionContain", e.getValue().size())
					.put("TotalMarks", marks);
			subjects.put(withQuestions ? s.put("QuestionList", list) : s);
		}
		JSONObject d = new JSONObject().put("CustomTestID", t.getInt("CustomTestID")).put("TestName", t.getString("CustomTestName"))
				.put("TestTypeID", t.getInt("TestTypeID")).put("TotalQuestion", qs.size()).put("TotalMarks", total)
				.put("NegativeMarks", t.optInt("NegativeMarks")).put("Duration", t.getInt("Duration"))
				.put("SubjectNames", names.toString()).put("DescriptiveTypeTest", descriptive(qs)).put("SubjectList", subjects);
		if (t.has("MarkSettings")) {
			JSONArray settings = new JSONArray();
			for (Object o : iter(t.getJSONArray("MarkSettings"))) {
				JSONObject m = (JSONObject) o;
				settings.put(copy(m, "QuestionTypeID", "CorrectAnswerMarks", "WrongAnswerMarks").put("QuestionTypeName",
						row("questionTypes", "QuestionTypeID", m.getInt("QuestionTypeID")).getString("QuestionTypeName")));
			}
			d.put("QuestionTypeMarkSetting", settings);
		}
		return array(new JSONObject().put("TransactionStatus", "Success").put("TestDetails", new JSONArray().put(d)));
	}

	/** A question as the test download draws it: options, blanks (fiblist) or one descriptive entry. */
	private JSONObject question(JSONObject q) throws JSONException {
		JSONObject o = copy(q, "QuestionID", "ChapterID", "QuestionTypeID", "QuestionText", "Explanation", "ParaText")
				.put("Marks", String.valueOf(q.getInt("Marks")));
		JSONArray answers = new JSONArray();
		int seq = 0;
		for (Object a : iter(q.getJSONArray("Answers"))) {
			JSONObject ans = (JSONObject) a;
			JSONObject e = new JSONObject().put("AnswerID", ans.getInt("AnswerID")).put("IsCorrect", ans.optInt("IsCorrect"));
			if (q.getInt("QuestionTypeID") == 6) {
				e.put("IsCorrect", 1).put("CorrectSequence", ++seq).put("fiblist", new JSONArray().put(new JSONObject()
						.put("CorrectAnswerText", ans.getString("Text")).put("Sequence", seq)));
			} else {
				e.put("answer_text", isDescriptive(q) ? "" : ans.getString("Text"));
			}
			answers.put(e);
		}
		return o.put("AnswerList", answers);
	}

	// ---------------------------------------------------------------- submissions and reports

	/** Stores the summary as posted and answers the new StudentTestID. */
	private Object submitTest(Req r) throws JSONException {
		JSONObject t = row("tests", "CustomTestID", r.i("customtestid"));
		if (t == null || row("users", "UserRecordID", r.i("StudentID")) == null) {
			return new JSONObject().put("success", "0").put("message", "Unknown user or test.");
		}
		int id = nextId("submissions", "StudentTestID", 9001);
		JSONObject s = new JSONObject(r.p).put("StudentTestID", id).put("SubmittedOn", today()).put("Questions", new JSONArray());
		table("submissions").put(s);
		return new JSONObject().put("success", "1").put("TestID", id);
	}

	/** Stores each posted question under its submission (a question sent again replaces the old one). */
	private Object submitQuestions(Req r) throws JSONException {
		int stored = 0;
		try {
			for (Object o : iter(new JSONObject(r.s("questionjson")).getJSONArray("Question"))) {
				JSONObject q = (JSONObject) o;
				JSONObject s = row("submissions", "StudentTestID", q.optInt("StudentTestID"));
				if (s != null) {
					JSONArray qs = s.getJSONArray("Questions");
					for (int i = qs.length() - 1; i >= 0; i--) {
						if (qs.getJSONObject(i).optInt("QuestionID") == q.optInt("QuestionID")) {
							qs.remove(i);
						}
					}
					qs.put(q);
					stored++;
				}
			}
		} catch (JSONException e) {
			stored = 0;
		}
		return new JSONObject().put("success", stored > 0 ? "1" : "0");
	}

	private Object scoreReport(Req r) throws JSONException {
		JSONObject s = row("submissions", "StudentTestID", r.i("studentTestID"));
		JSONArray list = new JSONArray();
		if (s != null) {
			JSONObject t = row("tests", "CustomTestID", s.optInt("customtestid"));
			double mine = num(s.optString("MarksObtained")), max = mine, sum = 0, total = totalMarks(s, t);
			int n = 0, above = 0, atOrBelow = 0, attempted = 0, correct = 0;
			for (JSONObject o : rows("submissions")) {
				if (o.optInt("customtestid") == t.getInt("CustomTestID")) {
					double m = num(o.optString("MarksObtained"));
					n++;
					sum += m;
					max = Math.max(max, m);
					above += m > mine ? 1 : 0;
					atOrBelow += m <= mine ? 1 : 0;
				}
			}
			for (Object o : iter(s.getJSONArray("Questions"))) {
				attempted += ((JSONObject) o).optString("Attempted").equals("1") ? 1 : 0;
				correct += ((JSONObject) o).optInt("IsCorrect") == 1 ? 1 : 0;
			}
			list.put(new JSONObject().put("StudentTestID", s.getInt("StudentTestID")).put("TestID", t.getInt("CustomTestID"))
					.put("TestName", t.getString("CustomTestName")).put("TestTypeId", t.getInt("TestTypeID"))
					.put("TimeTaken", timeTaken(s)).put("EndTime", s.optString("EndTime")).put("TotalMarks", (int) total)
					.put("totalQuestions", answered(s, t).size()).put("AttemptedQuestion", attempted).put("CorrectAnswer", correct)
					.put("MarksObtained", mine).put("MaxMark", two(max)).put("TestAverage", two(sum / n)).put("Rank", String.valueOf(above + 1))
					.put("Percentage", two(total > 0 ? mine * 100 / total : 0)).put("Percentile", two(atOrBelow * 100.0 / n))
					.put("TotalStudentsAttempted", String.valueOf(n)));
		}
		return new JSONObject().put("Test_get", list);
	}

	/** Per subject, per chapter: questions, attempted, correct, marks and percentage of marks. */
	private Object subjectWiseReport(Req r) throws JSONException {
		JSONObject s = row("submissions", "StudentTestID", r.i("studentTestID"));
		JSONArray list = new JSONArray();
		if (s == null) {
			return list;
		}
		Map<Integer, JSONObject> posted = posted(s);
		for (Map.Entry<Integer, List<JSONObject>> e : bySubject(answered(s, row("tests", "CustomTestID", s.optInt("customtestid")))).entrySet()) {
			Map<Integer, JSONObject> chapters = new LinkedHashMap<>();
			for (JSONObject q : e.getValue()) {
				JSONObject c = chapters.get(q.getInt("ChapterID"));
				if (c == null) {
					JSONObject ch = row("chapters", "ChapterID", q.getInt("ChapterID"));
					c = copy(ch, "ChapterID", "ChapterName", "ChapterNumber").put("TotalQuestions", 0).put("AttemptedQuestions", 0)
							.put("TotalCorrectQuestions", 0).put("TotalMarks", 0).put("MarksObtained", 0.0);
					chapters.put(q.getInt("ChapterID"), c);
				}
				JSONObject p = posted.get(q.getInt("QuestionID"));
				c.put("TotalQuestions", c.getInt("TotalQuestions") + 1).put("TotalMarks", c.getInt("TotalMarks") + q.getInt("Marks"));
				if (p != null) {
					c.put("AttemptedQuestions", c.getInt("AttemptedQuestions") + (p.optString("Attempted").equals("1") ? 1 : 0))
							.put("TotalCorrectQuestions", c.getInt("TotalCorrectQuestions") + (p.optInt("IsCorrect") == 1 ? 1 : 0))
							.put("MarksObtained", c.getDouble("MarksObtained") + num(p.optString("MarksObtained")));
				}
			}
			JSONArray chapterList = new JSONArray();
			for (JSONObject c : chapters.values()) {
				chapterList.put(c.put("Percentage", c.getInt("TotalMarks") > 0 ? c.getDouble("MarksObtained") * 100 / c.getInt("TotalMarks") : 0));
			}
			list.put(new JSONObject().put("SubjectID", e.getKey()).put("SubjectName", row("subjects", "SubjectID", e.getKey())
					.getString("SubjectName")).put("chapterList", chapterList));
		}
		return list;
	}

	/** The attempt's questions with the correct answers and the answers stored for it. */
	private Object reviewReport(Req r) throws JSONException {
		JSONObject s = row("submissions", "StudentTestID", r.i("studentTestID"));
		if (s == null) {
			return new JSONArray().put(new JSONObject().put("TransactionStatus", "Error").put("ERROR", 2));
		}
		JSONObject t = row("tests", "CustomTestID", s.optInt("customtestid"));
		List<JSONObject> qs = answered(s, t);
		Map<Integer, JSONObject> posted = posted(s);
		JSONArray subjects = new JSONArray();
		for (Map.Entry<Integer, List<JSONObject>> e : bySubject(qs).entrySet()) {
			JSONArray list = new JSONArray();
			int marks = 0;
			for (JSONObject q : e.getValue()) {
				marks += q.getInt("Marks");
				list.put(reviewQuestion(q, posted.get(q.getInt("QuestionID")), r));
			}
			subjects.put(new JSONObject().put("CustomTestID", t.getInt("CustomTestID")).put("SubjectID", e.getKey())
					.put("SubjectName", row("subjects", "SubjectID", e.getKey()).getString("SubjectName"))
					.put("TotalQuestionContain", e.getValue().size()).put("TotalMarks", marks).put("QuestionList", list));
		}
		JSONObject d = new JSONObject().put("DescriptiveTypeTest", descriptive(qs)).put("TotalQuestion", String.valueOf(qs.size()))
				.put("SubjectList", subjects);
		return array(new JSONObject().put("TransactionStatus", "Success").put("TestDetails", new JSONArray().put(d)));
	}

	private JSONObject reviewQuestion(JSONObject q, JSONObject p, Req r) throws JSONException {
		JSONObject o = question(q);
		JSONArray answers = o.getJSONArray("AnswerList");
		JSONArray given = p == null ? new JSONArray() : p.optJSONArray("Answer") == null ? new JSONArray() : p.getJSONArray("Answer");
		o.put("MarksObtained", p == null ? "" : p.optString("MarksObtained"));
		if (isDescriptive(q)) {
			JSONObject e = new JSONObject().put("AnswerID", answers.getJSONObject(0).getInt("AnswerID")).put("IsCorrect", 0)
					.put("StudentAnswerText", "").put("ImagePath", r.base() + "images").put("AnswerAttachmentJson", new JSONArray());
			for (Object g : iter(given)) {
				JSONObject a = (JSONObject) g;
				if (a.has("discriptiveAttachments")) {
					e.put("StudentAnswerText", a.optString("StudentAnswerText"));
					for (Object i : iter(a.getJSONArray("discriptiveAttachments"))) {
						e.getJSONArray("AnswerAttachmentJson").put(copy((JSONObject) i, "ImageName", "ReferaralImage"));
					}
				}
			}
			return o.put("AnswerList", new JSONArray().put(e));
		}
		boolean fib = q.getInt("QuestionTypeID") == 6;
		List<String> picked = new ArrayList<>();
		JSONObject blanks = null;
		for (Object g : iter(given)) {
			JSONObject a = (JSONObject) g;
			if (a.optJSONObject("StudentAnswerText") != null) {
				blanks = a.getJSONObject("StudentAnswerText");
			}
			for (Object ans : iter(answers)) {
				String id = String.valueOf(((JSONObject) ans).getInt("AnswerID"));
				if (!fib && id.equals(a.optString("AnswerID").trim()) && !picked.contains(id)) {
					picked.add(id);
				}
			}
		}
		int k = 0;
		for (Object ans : iter(answers)) {
			JSONObject a = (JSONObject) ans;
			a.put("UserSequence", picked.contains(String.valueOf(a.getInt("AnswerID"))) ? "1" : "0");
			if (a.has("fiblist")) {
				a.getJSONArray("fiblist").getJSONObject(0).put("StudentAnswerText", blanks == null ? "" : blanks.optString(String.valueOf(k++)));
			}
		}
		return o.put("User_AnswerID", String.join(",", picked));
	}

	/** The free-test score mail: recorded in the state; the answer names the test's package. */
	private Object sendScoreMail(Req r) throws JSONException {
		JSONObject s = row("submissions", "StudentTestID", r.i("studentTestID"));
		JSONObject u = row("users", "UserRecordID", r.i("userRecordID"));
		if (s == null || u == null || s.optInt("StudentID") != u.getInt("UserRecordID")) {
			return error("Test not found.");
		}
		String to = r.s("emailID").isEmpty() ? u.optString("EmailID") : r.s("emailID");
		if (!validEmail(to)) {
			return error("Please enter a valid Email ID.");
		}
		JSONObject t = row("tests", "CustomTestID", s.optInt("customtestid"));
		mail(to, "Your score in " + t.getString("CustomTestName"), "Dear " + u.getString("FirstName") + ", you scored "
				+ two(num(s.optString("MarksObtained"))) + " out of " + (int) totalMarks(s, t) + " in " + t.getString("CustomTestName") + ".")
				.put("StudentTestID", s.getInt("StudentTestID"));
		return new JSONObject().put("TransactionStatus", "Success").put("packageID", String.valueOf(t.getInt("PackageID")));
	}

	private Object uploadImage(Req r) throws JSONException {
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(r.s("imageBase64"));
		} catch (IllegalArgumentException e) {
			bytes = new byte[0];
		}
		if (bytes.length == 0) {
			return new JSONObject().put("ErrorMessage", "No image received.");
		}
		JSONObject images = state.getJSONObject("images");
		String name = "answer_" + Integer.toHexString(random.nextInt() & 0xfffffff) + ".jpg";
		images.put(name, Base64.getEncoder().encodeToString(bytes));
		return new JSONObject().put("ImageName", name).put("ImagePath", r.base() + "images");
	}

	private Object deleteImage(Req r) throws JSONException {
		return new JSONObject().put("Delete", state.getJSONObject("images").remove(r.s("ImageName")) != null);
	}

	// ---------------------------------------------------------------- flash cards

	private Object flashSubjects(Req r) throws JSONException {
		List<JSONObject> cards = new ArrayList<>();
		for (JSONObject c : rows("flashCards")) {
			JSONObject s = row("subjects", "SubjectID", row("chapters", "ChapterID", c.getInt("ChapterID")).getInt("SubjectID"));
			if (s.getInt("PackageID") == r.i("packageID") && (r.i("classID") == 0 || s.getInt("ClassID") == r.i("classID"))) {
				cards.add(c);
			}
		}
		return subjectTree(cards);
	}

	private Object flashSlides(Req r) throws JSONException {
		List<JSONObject> cards = new ArrayList<>();
		for (JSONObject c : rows("flashCards")) {
			if (c.getInt("ChapterID") == r.i("chapterID")) {
				cards.add(c);
			}
		}
		cards.sort((a, b) -> a.optInt("Sequence") - b.optInt("Sequence"));
		JSONArray list = new JSONArray();
		for (JSONObject c : cards) {
			list.put(copy(c, "FlashCardID", "Duration", "Sequence", "FlashCardText", "ShortText")
					.put("MMFileName", r.base() + "media/" + c.getString("MMFileName")));
		}
		JSONObject o = new JSONObject().put("TransactionStatus", cards.isEmpty() ? "Empty" : "Success");
		return cards.isEmpty() ? o : o.put("FlashCardList", list);
	}

	/** {TransactionStatus, SubjectList:[{SubjectID, SubjectName, ChapterList:[...]}]} of the items' chapters. */
	private JSONObject subjectTree(List<JSONObject> items) throws JSONException {
		Map<Integer, JSONArray> bySubject = new LinkedHashMap<>();
		List<Integer> seen = new ArrayList<>();
		for (JSONObject chapter : rows("chapters")) {
			for (JSONObject item : items) {
				if (item.getInt("ChapterID") == chapter.getInt("ChapterID") && !seen.contains(item.getInt("ChapterID"))) {
					seen.add(item.getInt("ChapterID"));
					bySubject.computeIfAbsent(chapter.getInt("SubjectID"), k -> new JSONArray())
							.put(copy(chapter, "ChapterID", "ChapterNumber", "ChapterName"));
				}
			}
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<Integer, JSONArray> e : bySubject.entrySet()) {
			list.put(copy(row("subjects", "SubjectID", e.getKey()), "SubjectID", "SubjectName").put("ChapterList", e.getValue()));
		}
		JSONObject o = new JSONObject().put("TransactionStatus", list.length() > 0 ? "Success" : "Empty");
		return list.length() > 0 ? o.put("SubjectList", list) : o;
	}

	// ---------------------------------------------------------------- helpers

	private JSONArray table(String name) throws JSONException {
		return state.getJSONArray(name);
	}

	private List<JSONObject> rows(String name) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : iter(table(name))) {
			list.add((JSONObject) o);
		}
		return list;
	}

	private JSONObject row(String name, String key, Object value) throws JSONException {
		for (JSONObject o : rows(name)) {
			if (value instanceof String ? o.optString(key).equals(value) : o.optInt(key, Integer.MIN_VALUE) == (Integer) value) {
				return o;
			}
		}
		return null;
	}

	private static List<Object> iter(JSONArray a) throws JSONException {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			list.add(a.get(i));
		}
		return list;
	}

	private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			if (from.has(k)) {
				o.put(k, from.get(k));
			}
		}
		return o;
	}

	private int nextId(String table, String key, int first) throws JSONException {
		int id = first;
		for (JSONObject o : rows(table)) {
			id = Math.max(id, o.getInt(key) + 1);
		}
		return id;
	}

	private static JSONArray status(String status) throws JSONException {
		return array(new JSONObject().put("TransactionStatus", status));
	}

	private static JSONArray array(JSONObject o) {
		return new JSONArray().put(o);
	}

	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("TransactionStatus", "Error").put("ErrorMessage", message);
	}

	private static String today() {
		return LocalDate.now().toString();
	}

	private static String two(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	/** Posted numbers, also in a locale with a decimal comma; "" or text counts as 0. */
	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean validEmail(String s) {
		return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	private boolean emailTakenBy(String email, int other) throws JSONException {
		for (JSONObject u : rows("users")) {
			if (u.optString("EmailID").equalsIgnoreCase(email) && u.getInt("UserRecordID") != other) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject userJson(JSONObject u) throws JSONException {
		return copy(u, "UserRecordID", "LoginID", "FirstName", "LastName", "MobileNumber", "EmailID", "AccountStatus",
				"RegisteredDate", "UserType", "Category", "DOB");
	}

	private JSONObject mail(String to, String subject, String body) throws JSONException {
		JSONObject m = new JSONObject().put("To", to).put("Subject", subject).put("Body", body).put("Date", today());
		table("mails").put(m);
		return m;
	}

	private JSONObject subscription(int user, int pack) throws JSONException {
		for (JSONObject s : rows("subscriptions")) {
			if (s.getInt("UserRecordID") == user && s.getInt("PackageID") == pack) {
				return s;
			}
		}
		return null;
	}

	private void subscribe(int user, int pack) throws JSONException {
		table("subscriptions").put(new JSONObject().put("UserRecordID", user).put("PackageID", pack).put("SubscriptionDate", today())
				.put("Paid", false).put("PaidDate", "").put("ExpiryDate", "").put("AmountPaid", 0).put("BlockStatus", false));
	}

	private static boolean expired(JSONObject sub) {
		return sub.optBoolean("Paid") && !sub.optString("ExpiryDate").isEmpty()
				&& LocalDate.parse(sub.optString("ExpiryDate")).isBefore(LocalDate.now());
	}

	private static boolean paidActive(JSONObject sub) {
		return sub.optBoolean("Paid") && !expired(sub);
	}

	/** Course fee less discount, plus other fees, plus service tax on that; whole rupees. */
	private static JSONObject fees(JSONObject p, int discount) throws JSONException {
		JSONObject f = p.optJSONObject("Fees");
		int actual = f == null ? 0 : f.getInt("actualAmount"), other = f == null ? 0 : f.optInt("otherFees");
		int taxable = Math.max(0, actual - discount) + other;
		int tax = (int) Math.round(taxable * p.optDouble("ServiceTax", 0) / 100);
		return new JSONObject().put("PackgeFeesAvailable", f != null).put("otherFeesLabel", f == null ? "" : f.optString("otherFeesLabel"))
				.put("actualAmount", actual).put("discount", discount).put("otherFees", other).put("serviceTaxAmount", tax)
				.put("payableAmount", taxable + tax).put("OnlinePayment", p.optBoolean("OnlinePayment"))
				.put("VoucherPayment", p.optBoolean("VoucherPayment")).put("ServiceTax", p.optDouble("ServiceTax", 0));
	}

	/** Discount in rupees for a coupon of this package (or of every package), -1 when not valid. */
	private int discount(String code, JSONObject p) throws JSONException {
		JSONObject c = row("coupons", "Code", code.toUpperCase(Locale.US));
		if (code.isEmpty() || c == null || c.optInt("PackageID") != 0 && c.getInt("PackageID") != p.getInt("PackageID")) {
			return -1;
		}
		return c.has("Percent") ? p.getJSONObject("Fees").getInt("actualAmount") * c.getInt("Percent") / 100 : c.optInt("Amount");
	}

	private static JSONObject amounts(JSONObject sub, JSONObject p) throws JSONException {
		int total = fees(p, 0).getInt("payableAmount"), paid = sub.optInt("AmountPaid");
		boolean isPaid = sub.optBoolean("Paid");
		return new JSONObject().put("TotalAmount", total).put("PayableAmount", isPaid ? paid : total).put("AmountPaid", String.valueOf(paid))
				.put("DueAmount", String.valueOf(isPaid ? 0 : total - paid));
	}

	private List<JSONObject> questions(JSONObject t) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (Object id : iter(t.getJSONArray("Questions"))) {
			list.add(row("questions", "QuestionID", id));
		}
		return list;
	}

	/** The test's questions that the attempt posted, or all of them if none was posted. */
	private List<JSONObject> answered(JSONObject s, JSONObject t) throws JSONException {
		Map<Integer, JSONObject> posted = posted(s);
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject q : questions(t)) {
			if (posted.isEmpty() || posted.containsKey(q.getInt("QuestionID"))) {
				list.add(q);
			}
		}
		return list;
	}

	private static Map<Integer, JSONObject> posted(JSONObject s) throws JSONException {
		Map<Integer, JSONObject> map = new HashMap<>();
		for (Object o : iter(s.getJSONArray("Questions"))) {
			map.put(((JSONObject) o).optInt("QuestionID"), (JSONObject) o);
		}
		return map;
	}

	private double totalMarks(JSONObject s, JSONObject t) throws JSONException {
		double posted = num(s.optString("TotalMarks"));
		if (posted > 0) {
			return posted;
		}
		for (JSONObject q : answered(s, t)) {
			posted += q.getInt("Marks");
		}
		return posted;
	}

	private static Map<Integer, List<JSONObject>> bySubject(List<JSONObject> qs) throws JSONException {
		Map<Integer, List<JSONObject>> map = new LinkedHashMap<>();
		for (JSONObject q : qs) {
			map.computeIfAbsent(q.getInt("SubjectID"), k -> new ArrayList<>()).add(q);
		}
		return map;
	}

	private static boolean isDescriptive(JSONObject q) throws JSONException {
		return q.getInt("QuestionTypeID") >= 7 && q.getInt("QuestionTypeID") <= 10;
	}

	private static boolean descriptive(List<JSONObject> qs) throws JSONException {
		for (JSONObject q : qs) {
			if (isDescriptive(q)) {
				return true;
			}
		}
		return false;
	}

	/** "yyyy/MM/dd hh:mm:ss a" times as the app posts them; "" when they do not parse. */
	private static String timeTaken(JSONObject s) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a", Locale.US);
			long sec = Math.max(0, (f.parse(s.optString("EndTime")).getTime() - f.parse(s.optString("StartTime")).getTime()) / 1000);
			return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
		} catch (Exception e) {
			return "";
		}
	}

	private JSONObject testRow(JSONObject t) throws JSONException {
		int marks = 0;
		for (JSONObject q : questions(t)) {
			marks += q.getInt("Marks");
		}
		return copy(t, "PackageID", "CustomTestID", "CustomTestName", "ClassID", "Duration", "ExamDate")
				.put("Demo", t.optBoolean("Demo")).put("TotalQuestion", questions(t).size())
				.put("TotalMarks", marks).put("Disable", false).put("TestLive", true).put("ResumeTest", false);
	}
}
