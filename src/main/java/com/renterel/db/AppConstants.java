/*
 * Holds the app's shared mutable state as static fields: server endpoint URLs, the current test
 * and subject selection, and result values stored as text. initComponents builds BASE_URL from
 * DOMAIN_NAME and then every endpoint URL from BASE_URL. Until it runs, the endpoints are empty
 * strings, and they must be rebuilt whenever the domain changes. restoreVariable reapplies a
 * domain saved in an Android Bundle and calls initComponents again. All fields except
 * CUSTOM_INTENT are non-final, so any class can read or overwrite them.
 */
package com.renterel.db;

import android.os.Bundle;

@SuppressWarnings("unused")
public class AppConstants {

    public static String DOMAIN_CHECK = "";
    /**
     * Set in initComponents to a path and query with no scheme or host, so unlike the other
     * endpoints it does not depend on DOMAIN_NAME.
     */
    public static String CHECK_DOMAIN_URL = "";
    /**
     * An empty value means no domain has been chosen yet. initComponents replaces it with the
     * built-in default only in that case.
     */
    public static String DOMAIN_NAME = "";
    public static String BASE_URL = "";
    public static boolean ISINCOMPLETE_TEST = false;
    public static boolean AvailableTestListLoad = false;
    public static boolean DescriptiveTypeTest = false;
    public static int TOTALQUESTION = 0;
    public static int TAB_POSITION = 0;
    public static String STARTTIME = "";
    public static String ENDTIME = "";
    public static int ASYNC_EXECUTION_COUNT = 0;
    public static int Subject_ID = 0;
    public static int HOME_SCREEN_LOAD = 0;
    public static String H_SubjectName = "";
    public static int H_SubjectID = 0;
    public static String H_ChapterName = "";
    public static int H_ChapterID = 0;
    public static int h_rdbtnSelectedID = 0;

    public static int StudentTestID = 0;
    public static int StudentTestRefrenceID = 0;
    public static String PACKAGE_NAME = "";
    public static String TestStatus = "";
    /**
     * This flag defaults to true, unlike the other boolean flags here, which start false.
     */
    public static boolean PACKAGE_PAID = true;
    public static boolean PACKAGE_EXPAIRED = false;
    public static String TESTAVG = "0.0";
    public static int H_FlashCardCount = 0;

    public static boolean isDemo = false;

    /**
     * These two codes only need to differ from each other, so the two course lists can be told
     * apart.
     */
    public static int adapterAvailableCourse = 1;
    public static int adapterSubscribeCourse = 2;

    public static String strChapterID = "";
    public static String TEST_NAME = "";
    /**
     * The result fields are text with placeholder defaults such as "00:00:00" and "0", so they
     * hold showable values before any result is stored.
     */
    public static String TIMESPENT = "00:00:00";
    public static String TIMETAKEN = "00:00:00";
    public static String MAXMARK = "";
    public static String PERCENTILE = "0";
    public static String PERCENTAGE = "0";
    public static String YOURMARK = "0";
    public static String TOTALTIME = "0";
    public static String TOTALMARK = "0";
    public static String TEST_ANALYSIS_TYPE = "";
    public static String TotalStudentsAttempted = "0";
    public static String RANK = "";

    /**
     * These orientation codes are plain ints (1 and 2) and are not the platform's own orientation
     * constants.
     */
    public static int ORI_LANDSCAPE = 1;
    public static int ORI_PORTRAIT = 2;

    public static boolean ISREFRESH = false;

    /**
     * The endpoints stay empty until initComponents runs. Those ending in "?" are completed by
     * appending query parameters directly, and the rest are full URLs as they stand.
     */
    public static String LOGIN_AUTHENTICATION = "";
    public static String LOGIN_ID_AVAILIBILITY = "";
    public static String RESET_PASSWORD = "";
    public static String GET_PACKAGE_LIST = "";
    public static String REGISTER_USER = "";
    public static String GET_USERPACKAGE_LIST = "";
    public static String GET_TESTCENTER_LIST = "";
    public static String GET_TESTCENTER_SUBJECTLIST = "";
    public static String GET_TEST_CENTER_CATEGORY_LIST = "";
    public static String GET_AVAILABLE_TEST_LIST = "";
    public static String GET_ATTEMPTED_TEST_LIST = "";
    public static String GET_INCOMPLETE_TEST_LIST = "";
    public static String GET_TEST_DETAILS = "";
    public static String GET_TEST_QUESTION_ANSWER = "";
    public static String SUBMIT_TEST_DETAILS = "";
    public static String SUBMIT_TESTQUESTION_TESTDETAILS = "";
    public static String REVIEW_TEST_REPORT = "";
    public static String GET_TEST_SCOREREPORT = "";
    public static String GET_SUBJECTWISE_TSETREPORT = "";
    public static String uploadImageDocument = "";
    public static String DeleteImagedocument = "";

    public static String EDIT_USER_DETAILS = "";
    public static String CHANGE_PASSWORD = "";
    public static String GET_FEEDETAILS_SUBSCRIBEDCOURSE = "";
    public static String GET_CHAPTERWISE_TESTDETAILS = "";
    public static String GET_FULLTEST_TESTDETAILS = "";

    public static String GET_SUBJECTLIST_FLASHCARD = "";
    public static String GET_SLIDES_FLASHCARD = "";
    public static String packageFeeDetailsSubscribedCourse = "";
    public static String applyDiscountSubscribedCourse = "";
    public static String generateOrderSubscribedCourse = "";
    public static String verifyVoucherPinpackageList = "";
    public static String updatePaymentOrderStatusSubscribedCourse = "";
    public static String sendFreeTestScoreTestReport = "";

    /**
     * This is the only final field: a fixed custom intent action string that the domain setup
     * never changes.
     */
    final static public String CUSTOM_INTENT = "com.renterel.CONNECTIVITY_CHANGE";
    public static String PREF_PACKAGE = "com.renterel";

    /**
     * Every call also resets PACKAGE_NAME, TEST_ANALYSIS_TYPE and ISREFRESH, so calling it again,
     * for example from restoreVariable, clears those values as well as rebuilding the URLs.
     */
    public static void initComponents(){
        // The built-in host is only the default: a domain already set or restored is kept.
        if (DOMAIN_NAME.equals("")) {
            DOMAIN_NAME = "exam-portal.example";
        }
        // This line must run after the domain default and before the endpoint lines, because each
        // endpoint concatenates the current BASE_URL. If BASE_URL were built later, the endpoints
        // would use the previous base.
        BASE_URL = "https://"+DOMAIN_NAME+"/PDOnlineTEWS/";
        PACKAGE_NAME = "";
        TEST_ANALYSIS_TYPE = "";
        ISREFRESH = false;
        LOGIN_AUTHENTICATION = BASE_URL + "authenticateauthenticationService?";
        LOGIN_ID_AVAILIBILITY = BASE_URL + "checkLoginAvailabilityauthenticationService?";
        RESET_PASSWORD = BASE_URL + "resetPasswordUserDetails.action?";
        GET_PACKAGE_LIST = BASE_URL + "getAllActivepackageList.action";
        REGISTER_USER = BASE_URL + "registerregisterUser";
        GET_USERPACKAGE_LIST = BASE_URL + "getUserPackageListpackageList?";
        GET_TESTCENTER_LIST = BASE_URL + "loadTestCategoryListtestController?";
        GET_TESTCENTER_SUBJECTLIST = BASE_URL + "getSubjectListtestController?";
        GET_TEST_CENTER_CATEGORY_LIST = BASE_URL + "getTestCenterCategoryListtestCenter?";
        GET_AVAILABLE_TEST_LIST = BASE_URL + "getAvailableTestListtestType?";
        GET_ATTEMPTED_TEST_LIST = BASE_URL + "getAttemptedTestListtestType?";
        GET_INCOMPLETE_TEST_LIST = BASE_URL + "getIncompleteTestListtestType?";
        GET_TEST_DETAILS = BASE_URL + "getTestDetailstestCenter?";
        GET_TEST_QUESTION_ANSWER = BASE_URL + "getTestDetailsWithQuesAnswerListtestCenter?";
        SUBMIT_TEST_DETAILS = BASE_URL + "submitTestDetails.action";
        SUBMIT_TESTQUESTION_TESTDETAILS = BASE_URL + "submitTestQuestionTestDetails.action";
        REVIEW_TEST_REPORT = BASE_URL + "reviewTestReport.action?";
        GET_TEST_SCOREREPORT = BASE_URL + "scoreTestReport.action?";
        GET_SUBJECTWISE_TSETREPORT = BASE_URL + "subjectWiseTestReport.action?";
        uploadImageDocument = BASE_URL + "uploadImageDocumentpackageList.action?";
        DeleteImagedocument = BASE_URL + "DeleteImagedocumentpackageList.action?";

        EDIT_USER_DETAILS = BASE_URL + "updateUserDetails.action?";
        CHANGE_PASSWORD = BASE_URL + "changePasswordUserDetails.action?";
        GET_FEEDETAILS_SUBSCRIBEDCOURSE = BASE_URL + "feeDetailsSubscribedCourse.action?";
        GET_CHAPTERWISE_TESTDETAILS = BASE_URL + "getChapterWiseTestDetailstestController?";
        GET_FULLTEST_TESTDETAILS = BASE_URL + "getFullTestDetailstestController?";

        GET_SUBJECTLIST_FLASHCARD = BASE_URL + "loadSubjectsflashCard?";
        GET_SLIDES_FLASHCARD = BASE_URL + "loadSlidesflashCard?";
        packageFeeDetailsSubscribedCourse = BASE_URL + "packageFeeDetailsSubscribedCourse";
        applyDiscountSubscribedCourse = BASE_URL + "applyDiscountSubscribedCourse";
        generateOrderSubscribedCourse = BASE_URL + "generateOrderSubscribedCourse";
        verifyVoucherPinpackageList = BASE_URL + "verifyVoucherPinpackageList.action?";
        updatePaymentOrderStatusSubscribedCourse = BASE_URL + "updatePaymentOrderStatusSubscribedCourse";
        sendFreeTestScoreTestReport = BASE_URL + "sendFreeTestScoreTestReport?";

        CHECK_DOMAIN_URL = "/PDOnlineTEWS/authenticateauthenticationService?loginID=00000&&password=00000";
    }

    /**
     * savedInstanceState must not be null, because getString is called on it directly. If the
     * "Domain_Name" key is missing, nothing changes and the existing URLs stay as they are. A
     * non-empty saved domain is kept by initComponents, while a saved empty string brings back the
     * default domain.
     */
    public static void restoreVariable(Bundle savedInstanceState) {
        if (savedInstanceState.getString("Domain_Name") !=null){
            DOMAIN_NAME = savedInstanceState.getString("Domain_Name");
            // The URLs must be rebuilt here, since every endpoint still holds the base built from
            // the previous DOMAIN_NAME.
            initComponents();
            System.out.println("Domain Name=="+DOMAIN_NAME);
        }
    }


}
