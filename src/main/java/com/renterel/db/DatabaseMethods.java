/*
 * Stores and scores an exam app's data through ORMLite DAOs: purchasable and subscribed packages,
 * board and class lists, subjects and chapters, the question rows of a test attempt, the student's
 * answers, answer history, incomplete-test records, flash cards and descriptive-answer images. The
 * constructor fetches one DAO per table from the helper, and most later methods work through those
 * DAO fields and a set of list fields that each call reassigns. Question rows and Answer rows of
 * one attempt are linked by question number plus StudentTestRefrenceID. The answer methods compute
 * a mark, including negative marks looked up by question type in
 * TestDetailActivity.negativeMarksArrayList, and write it to both tables. The count and total
 * methods read those rows back, grouped by question number, for the attempt id copied from
 * AppConstants when the instance was built, and insertQuestions must have created the question
 * rows before any answer is scored.
 */
package com.renterel.db;

import android.app.Activity;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.renterel.R;
import com.renterel.activity.BaseActivity;
import com.renterel.activity.TestDetailActivity;
import com.renterel.beans.Answer;
import com.renterel.beans.AnswerHistory;
import com.renterel.beans.AvailablePackage;
import com.renterel.beans.AvailableTest;
import com.renterel.beans.BoardList;
import com.renterel.beans.ChapterWiseChapterList;
import com.renterel.beans.ChapterWiseSubjectList;
import com.renterel.beans.DiscriptiveImage;
import com.renterel.beans.DiscriptiveImageAnswer;
import com.renterel.beans.FlashCardDetails;
import com.renterel.beans.IncompleteTest;
import com.renterel.beans.QuestionList;
import com.renterel.beans.StudentTest;
import com.renterel.beans.SubjectDetails;
import com.renterel.beans.SubscribedPackage;
import com.renterel.beans.TestDetails;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseMethods {


    /**
     * Used only by the constructor, to reach the helper whose getters hand out each DAO below.
     */
    BaseActivity baseAct = new BaseActivity();

    /**
     * Separate DatabaseHelper built in the constructor; of the methods here only deleteRecord uses
     * it, since the DAOs come from baseAct's helper instead.
     */
    DatabaseHelper dh = null;

    /**
     * Result lists reused across calls, each method reassigning the one it needs. Only
     * lstQuestionStatus starts as an empty list, which lets getQuestionStatus clear it on the very
     * first call.
     */
    List<QuestionList> alQuestion, lstQuestionStatus = new ArrayList<QuestionList>(), lstQuestion;
    QuestionList ql;
    List<String> chapterId;
    /**
     * Null until getAnswerExist, insertAnswer, insertCheckboxAnswer, insertFillinBlankAnswer or
     * insertDiscriptiveAnswer assigns it; insertAttemption calls clear() on it first, so one of
     * those must have run on this instance before.
     */
    List<Answer> lstAnswer;
    List<AnswerHistory> lstAnswerHistory;
    List<StudentTest> lstStudentTest = null;
    List<BoardList> lstBoardList = null;
    List<ChapterWiseChapterList> lstChapterList = null;
    List<TestDetails> lstTestDetails = null;
    List<FlashCardDetails> lstFlashCardTitle = null;
    List<AvailableTest> lstAvailableTest;
    List<SubjectDetails> lstTestSubject;
    List<IncompleteTest> lstIncompleteTest;
    FlashCardDetails fd;
    DiscriptiveImage di;
    public static final String IMAGE = "image";
    List<DiscriptiveImage> discriptiveImageList = null;
    List<DiscriptiveImageAnswer> discriptiveImageAnswers = null;
    DiscriptiveImageAnswer discriptiveImageAnswer;
    Dao<AvailablePackage, Integer> AvailablePackageDao = null;
    Dao<SubscribedPackage, Integer> SubscribedPackageDao = null;
    Dao<BoardList, Integer> BoardListDao = null;
    Dao<ChapterWiseSubjectList, Integer> ChapterWiseSubjectListDao = null;
    Dao<ChapterWiseChapterList, Integer> ChapterWiseChapterListDao = null;
    Dao<Answer, Integer> AnswerDao = null;
    Dao<QuestionList, Integer> QuestionListDao = null;
    Dao<AnswerHistory, Integer> AnswerHistoryDao = null;
    Dao<IncompleteTest, Integer> IncompleteTestDao = null;
    Dao<AvailableTest, Integer> AvailableTestDao = null;
    Dao<SubjectDetails, Integer> SubjectDetailsDao = null;
    Dao<StudentTest, Integer> StudentTestDao = null;
    Dao<TestDetails, Integer> TestDetailsDao = null;
    Dao<FlashCardDetails, Integer> FlashCardDetailsDao = null;
    Dao<DiscriptiveImage, Integer> discriptiveImageIntegerDao = null;
    Dao<DiscriptiveImageAnswer, Integer> discriptiveImageAnswerIntegerDao = null;


    /**
     * Rebuilt from QuestionListDao at the start of insertAttemption, insertQuestionStatus and
     * insertAnswer, so column values set during one call do not carry into the next call.
     */
    UpdateBuilder<QuestionList, Integer> QuestionupdateBuilder = null;
    UpdateBuilder<Answer, Integer> AnswerupdateBuilder = null;
    /**
     * Created afresh each time ClearAllSelectedChapter runs.
     */
    UpdateBuilder<ChapterWiseChapterList, Integer> ChapterWiseChapterListupdateBuilder = null;

    int ReferenceImageid = 0;
    /**
     * Copied from AppConstants once, when the field is initialised. getMarkedQuestionCount,
     * getAttemptedQuestionCount, getCorrectAnswerCount and getTotalMarks filter by this copy, so a
     * later change to AppConstants.StudentTestRefrenceID reaches them only through a new instance;
     * saveTimeSpent reads AppConstants directly instead.
     */
    int StudentTestRefrenceID = AppConstants.StudentTestRefrenceID;

    /**
     * Fetches each DAO from the helper in declaration order. If one getter throws SQLException the
     * trace is printed and that DAO and every one after it stay null, so the methods using them
     * fail later with NullPointerException. The question update builder made here is replaced
     * before use by each method that needs it.
     */
    public DatabaseMethods(Activity _act) {

        try {
            dh = new DatabaseHelper(_act);
            AvailablePackageDao = baseAct.getHelper(_act).getAvailablePackageDao();
            SubscribedPackageDao = baseAct.getHelper(_act).getSubscribedPackageDao();
            BoardListDao = baseAct.getHelper(_act).getBoardListDao();
            ChapterWiseSubjectListDao = baseAct.getHelper(_act).getChapterWiseSubjectListDao();
            ChapterWiseChapterListDao = baseAct.getHelper(_act).getChapterWiseChapterListDao();
            AnswerDao = baseAct.getHelper(_act).getAnswerDao();
            QuestionListDao = baseAct.getHelper(_act).getQuestionListDao();
            AnswerHistoryDao = baseAct.getHelper(_act).getAnswerHistoryDao();
            IncompleteTestDao = baseAct.getHelper(_act).getIncompleteTestDao();
            AvailableTestDao = baseAct.getHelper(_act).getAvailableTestDao();
            SubjectDetailsDao = baseAct.getHelper(_act).getSubjectDetailsDao();
            StudentTestDao = baseAct.getHelper(_act).getStudentTestDao();
            TestDetailsDao = baseAct.getHelper(_act).getTestDetailsDao();
            FlashCardDetailsDao = baseAct.getHelper(_act).getFlashCardDetailsDao();
            discriptiveImageIntegerDao = baseAct.getHelper(_act).getdiscriptiveImageIntegerDao();
            discriptiveImageAnswerIntegerDao = baseAct.getHelper(_act).getDiscriptiveImageAnswerIntegerDao();
            QuestionupdateBuilder = QuestionListDao.updateBuilder();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts one package keyed on PackageID: the first stored row with that id is overwritten
     * field by field, otherwise a new row is created. Paid is forced to false on both paths
     * whatever the JSON holds. A missing or mistyped key makes the JSON getter throw; the
     * exception is printed and nothing reaches the table, because the update or create call comes
     * after all the reads.
     */
    public void SaveAvailablePackage(Activity _activity, JSONObject _JAvailablePackage) {
        try {
            List<AvailablePackage> alAvailablePackage = new ArrayList<>();
            AvailablePackage obj = new AvailablePackage();
            // queryForEq returns every row with this PackageID; only the first is touched, so any
            // duplicates stay as they are.
            alAvailablePackage = AvailablePackageDao.queryForEq("PackageID", _JAvailablePackage.getInt("PackageID"));
            if (alAvailablePackage.size() > 0) {
                alAvailablePackage.get(0).setPackageID(_JAvailablePackage.getInt("PackageID"));
                alAvailablePackage.get(0).setPackageName(_JAvailablePackage.getString("PackageName"));
                alAvailablePackage.get(0).setPackageCreationDate(_JAvailablePackage.getString("PackageCreationDate"));
                alAvailablePackage.get(0).setPackageCost(_JAvailablePackage.getString("PackageCost"));
                alAvailablePackage.get(0).setActive(_JAvailablePackage.getBoolean("Active"));
                alAvailablePackage.get(0).setPackageCategoryID(_JAvailablePackage.getInt("PackageCategoryID"));
                alAvailablePackage.get(0).setDuration(_JAvailablePackage.getInt("Duration"));
                alAvailablePackage.get(0).setDurationDD(_JAvailablePackage.getInt("DurationDD"));
                alAvailablePackage.get(0).setDurationMM(_JAvailablePackage.getInt("DurationMM"));
                alAvailablePackage.get(0).setPaid(false);
                alAvailablePackage.get(0).setOnlinePayment(_JAvailablePackage.getBoolean("OnlinePayment"));
                alAvailablePackage.get(0).setVoucherPayment(_JAvailablePackage.getBoolean("VoucherPayment"));
                alAvailablePackage.get(0).setServiceTax(_JAvailablePackage.getDouble("ServiceTax"));
                AvailablePackageDao.update(alAvailablePackage.get(0));
            } else {
                obj.setPackageID(_JAvailablePackage.getInt("PackageID"));
                obj.setPackageName(_JAvailablePackage.getString("PackageName"));
                obj.setPackageCreationDate(_JAvailablePackage.getString("PackageCreationDate"));
                obj.setPackageCost(_JAvailablePackage.getString("PackageCost"));
                obj.setActive(_JAvailablePackage.getBoolean("Active"));
                obj.setPackageCategoryID(_JAvailablePackage.getInt("PackageCategoryID"));
                obj.setDuration(_JAvailablePackage.getInt("Duration"));
                obj.setDurationDD(_JAvailablePackage.getInt("DurationDD"));
                obj.setDurationMM(_JAvailablePackage.getInt("DurationMM"));
                obj.setPaid(false);
                obj.setOnlinePayment(_JAvailablePackage.getBoolean("OnlinePayment"));
                obj.setVoucherPayment(_JAvailablePackage.getBoolean("VoucherPayment"));
                obj.setServiceTax(_JAvailablePackage.getDouble("ServiceTax"));
                AvailablePackageDao.create(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same upsert pattern for a subscribed package, again keyed on PackageID alone, so a second
     * object for the same package overwrites the stored row even when StudentID differs. The JSON
     * key PackageExpiried fills the expired flag while PackageExpiriedString fills a separate text
     * field. Any JSON or SQL failure is printed and leaves the table unchanged.
     */
    public void SaveUserSubscribedPackage(Activity _activity, JSONObject _SubscribedPackage) {
        try {
            List<SubscribedPackage> alSubscribedPackage = new ArrayList<>();
            SubscribedPackage objSubscribedPackage = new SubscribedPackage();
            alSubscribedPackage = SubscribedPackageDao.queryForEq("PackageID", _SubscribedPackage.getInt("PackageID"));
            if (alSubscribedPackage.size() > 0) {
                alSubscribedPackage.get(0).setStudentID(_SubscribedPackage.getInt("StudentID"));
                alSubscribedPackage.get(0).setPackageID(_SubscribedPackage.getInt("PackageID"));
                alSubscribedPackage.get(0).setSubscriptionDate(_SubscribedPackage.getString("SubscriptionDate"));
                alSubscribedPackage.get(0).setLastUpdate(_SubscribedPackage.getString("LastUpdate"));
                alSubscribedPackage.get(0).setBlockStatus(_SubscribedPackage.getBoolean("BlockStatus"));
                alSubscribedPackage.get(0).setPaid(_SubscribedPackage.getBoolean("Paid"));
                alSubscribedPackage.get(0).setPackageExpiriedString(_SubscribedPackage.getString("PackageExpiriedString"));
                alSubscribedPackage.get(0).setPackageName(_SubscribedPackage.getString("PackageName"));
                alSubscribedPackage.get(0).setPackageCreationDate(_SubscribedPackage.getString("PackageCreationDate"));
                alSubscribedPackage.get(0).setPackageCost(_SubscribedPackage.getString("PackageCost"));
                alSubscribedPackage.get(0).setActive(_SubscribedPackage.getBoolean("Active"));
                alSubscribedPackage.get(0).setPackageCategoryID(_SubscribedPackage.getInt("PackageCategoryID"));
                alSubscribedPackage.get(0).setDuration(_SubscribedPackage.getInt("Duration"));
                alSubscribedPackage.get(0).setDurationDD(_SubscribedPackage.getInt("DurationDD"));
                alSubscribedPackage.get(0).setDurationMM(_SubscribedPackage.getInt("DurationMM"));
                alSubscribedPackage.get(0).setPackageCategoryName(_SubscribedPackage.getString("PackageCategoryName"));
                alSubscribedPackage.get(0).setAddMorePackage(_SubscribedPackage.getBoolean("AddMorePackage"));
                alSubscribedPackage.get(0).setExpairedPackage(_SubscribedPackage.getBoolean("PackageExpiried"));
                SubscribedPackageDao.update(alSubscribedPackage.get(0));
            } else {
                objSubscribedPackage.setStudentID(_SubscribedPackage.getInt("StudentID"));
                objSubscribedPackage.setPackageID(_SubscribedPackage.getInt("PackageID"));
                objSubscribedPackage.setSubscriptionDate(_SubscribedPackage.getString("SubscriptionDate"));
                objSubscribedPackage.setLastUpdate(_SubscribedPackage.getString("LastUpdate"));
                objSubscribedPackage.setBlockStatus(_SubscribedPackage.getBoolean("BlockStatus"));
                objSubscribedPackage.setPaid(_SubscribedPackage.getBoolean("Paid"));
                objSubscribedPackage.setPackageExpiriedString(_SubscribedPackage.getString("PackageExpiriedString"));
                objSubscribedPackage.setPackageName(_SubscribedPackage.getString("PackageName"));
                objSubscribedPackage.setPackageCreationDate(_SubscribedPackage.getString("PackageCreationDate"));
                objSubscribedPackage.setPackageCost(_SubscribedPackage.getString("PackageCost"));
                objSubscribedPackage.setActive(_SubscribedPackage.getBoolean("Active"));
                objSubscribedPackage.setPackageCategoryID(_SubscribedPackage.getInt("PackageCategoryID"));
                objSubscribedPackage.setDuration(_SubscribedPackage.getInt("Duration"));
                objSubscribedPackage.setDurationDD(_SubscribedPackage.getInt("DurationDD"));
                objSubscribedPackage.setDurationMM(_SubscribedPackage.getInt("DurationMM"));
                objSubscribedPackage.setPackageCategoryName(_SubscribedPackage.getString("PackageCategoryName"));
                objSubscribedPackage.setAddMorePackage(_SubscribedPackage.getBoolean("AddMorePackage"));
                objSubscribedPackage.setExpairedPackage(_SubscribedPackage.getBoolean("PackageExpiried"));
                SubscribedPackageDao.create(objSubscribedPackage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expands one board object into one BoardList row per entry of its ClassList array, each
     * carrying the board's id and name, that class's id and name, and the given package id. No
     * lookup happens first, so calling it twice for the same board stores the rows twice. Without
     * a ClassList key nothing is saved.
     */
    public void SaveBoardList(Activity _Activity, int _PackageID, JSONObject _JBoardList) {
        try {
            BoardList objBoardList = new BoardList();
            try {
                if (_JBoardList.has("ClassList")) {
                    // The cast requires ClassList to be a JSON array; any other value throws
                    // ClassCastException, which none of the catch blocks here handles.
                    JSONArray jsonArray = (JSONArray) _JBoardList.get("ClassList");
                    for (int a = 0; a < jsonArray.length(); a++) {
                        JSONObject j = (JSONObject) jsonArray.get(a);

                        objBoardList.setPackageID(_PackageID);
                        objBoardList.setBoardID(_JBoardList.getInt("BoardID"));
                        objBoardList.setBoardName(_JBoardList.getString("BoardName"));
                        objBoardList.setClassID(j.getInt("ClassID"));
                        objBoardList.setClassName(j.getString("ClassName"));
                        // A failing insert leaves the loop through the inner SQLException catch;
                        // rows already created for earlier classes stay in the table.
                        BoardListDao.create(objBoardList);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the board and class rows saved for a package; on SQLException the empty list made
     * first is returned, so the result is not null.
     */
    public List<BoardList> getBoardClassList(int _PackageID) {
        lstBoardList = new ArrayList<BoardList>();
        try {
            lstBoardList = BoardListDao.queryForEq("PackageID", _PackageID);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lstBoardList;
    }

    /**
     * Plain insert of one subject row with no duplicate check; repeating the call for the same
     * SubjectID adds another row.
     */
    public void SaveSubjectList(int _SubjectID, String _SubjectName, int _TotalChapter) {
        ChapterWiseSubjectList cws = new ChapterWiseSubjectList();
        cws.setSubjectID(_SubjectID);
        cws.setSubjectName(_SubjectName);
        cws.setTotalChapter(_TotalChapter);
        try {
            ChapterWiseSubjectListDao.create(cws);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain insert of one chapter row; its selection flag is changed afterwards only through
     * SaveSelectedChapter and ClearAllSelectedChapter.
     */
    public void SaveChapterList(int _SubjectID, int _ChapterID, int _ChapterNumber, String _ChapterName) {
        ChapterWiseChapterList cwc = new ChapterWiseChapterList();
        cwc.setSubjectID(_SubjectID);
        cwc.setChapterID(_ChapterID);
        cwc.setChapterNumber(_ChapterNumber);
        cwc.setChapterName(_ChapterName);
        try {
            ChapterWiseChapterListDao.create(cwc);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the selection flag of the first chapter row with this ChapterID to the given value; an
     * unknown ChapterID changes nothing and raises nothing.
     */
    public void SaveSelectedChapter(int chapterId, boolean isAllSelected) {
        try {
            lstChapterList = new ArrayList<>();
            lstChapterList = ChapterWiseChapterListDao.queryForEq("ChapterID", chapterId);
            if (lstChapterList.size() > 0) {
                lstChapterList.get(0).setChapterSelected(isAllSelected);
                ChapterWiseChapterListDao.update(lstChapterList.get(0));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The update has no where clause, so isChapterSelected becomes false on every chapter row of
     * every subject.
     */
    public void ClearAllSelectedChapter() {
        try {
            ChapterWiseChapterListupdateBuilder = ChapterWiseChapterListDao.updateBuilder();
            ChapterWiseChapterListupdateBuilder.updateColumnValue("isChapterSelected", false);
            ChapterWiseChapterListupdateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts subject details keyed on SubjectID alone, so an existing row with that id is moved
     * to the given class and test instead of a second row being added. The isonline argument is
     * stored as the descriptive-type flag. AppConstants.Subject_ID is set only when the write
     * succeeds, yet the method returns true either way.
     */
    public boolean insertSubjectDetails(int _Class_ID, int customTestID, int _Subject_ID, String
            _Subject_Name, int _TotalQuestionContain, int _TotalMarks, boolean isonline) {
        List<SubjectDetails> alSubjectDetails = new ArrayList<>();
        SubjectDetails objSubjectDetails = new SubjectDetails();
        try {
            alSubjectDetails = SubjectDetailsDao.queryForEq("SubjectID", _Subject_ID);
            if (alSubjectDetails.size() > 0) {
                alSubjectDetails.get(0).setClassID(_Class_ID);
                alSubjectDetails.get(0).setCustomTestID(customTestID);
                alSubjectDetails.get(0).setSubjectID(_Subject_ID);
                // String.valueOf turns a null name into the text "null" rather than storing a
                // null.
                alSubjectDetails.get(0).setSubjectName(String.valueOf(_Subject_Name));
                alSubjectDetails.get(0).setTotalQuestionContain(_TotalQuestionContain);
                alSubjectDetails.get(0).setTotalMarks(_TotalMarks);
                alSubjectDetails.get(0).setDescriptiveTypeTest(isonline);
                SubjectDetailsDao.update(alSubjectDetails.get(0));
            } else {
                objSubjectDetails.setClassID(_Class_ID);
                objSubjectDetails.setCustomTestID(customTestID);
                objSubjectDetails.setSubjectID(_Subject_ID);
                objSubjectDetails.setSubjectName(String.valueOf(_Subject_Name));
                objSubjectDetails.setTotalQuestionContain(_TotalQuestionContain);
                objSubjectDetails.setTotalMarks(_TotalMarks);
                objSubjectDetails.setDescriptiveTypeTest(isonline);
                SubjectDetailsDao.create(objSubjectDetails);
            }
            AppConstants.Subject_ID = _Subject_ID;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * True when at least one Answer row exists for this question number in this attempt; false
     * when none does or the query throws. The result stays in lstAnswer, which insertAttemption
     * needs to be non-null.
     */
    public boolean getAnswerExist(int _QuestionNumber, int _StudentTestRefrenceID) {
        lstAnswer = new ArrayList<Answer>();
        try {
            lstAnswer = AnswerDao.queryBuilder().where().eq("QuestionNumber", _QuestionNumber).and().eq("StudentTestRefrenceID",
                    _StudentTestRefrenceID).query();
            if (lstAnswer.size() > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Marks an already answered question as attempted: when an Answer row exists for the number
     * and attempt, every question row with that Number gets isAttempted set to value and QueStatus
     * set to the answered status, and true is returned. With no Answer row nothing is updated and
     * false is returned.
     */
    public boolean insertAttemption(int _QuestionNumber, int _StudentTestRefrenceID, String value) {
        QuestionupdateBuilder = QuestionListDao.updateBuilder();
        AnswerupdateBuilder = AnswerDao.updateBuilder();
        lstAnswer.clear();
        try {
            lstAnswer = AnswerDao.queryBuilder().where().eq("QuestionNumber", _QuestionNumber)
                    .and().eq("StudentTestRefrenceID", _StudentTestRefrenceID).query();
            if (lstAnswer.size() > 0) {
                // Both column values collect on the same builder and go out in the single update()
                // below; the second where() repeats the same conditions.
                QuestionupdateBuilder.updateColumnValue("isAttempted", value).where().eq("Number", _QuestionNumber).and()
                        .eq("StudentTestRefrenceID", _StudentTestRefrenceID);
                // Statuses are stored as the decimal text of the string resource id, as
                // String.valueOf(R.string.que_Answerd) gives it, not the text the resource holds;
                // the other QueStatus checks in this class use the same form.
                QuestionupdateBuilder.updateColumnValue("QueStatus", String.valueOf(R.string.que_Answerd)).where().eq("Number", _QuestionNumber).and()
                        .eq("StudentTestRefrenceID", _StudentTestRefrenceID);
                QuestionupdateBuilder.update();
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reduces the stored status to answered or not answered for display: blank and Marked read as
     * not answered, Marked_Ans as answered, and any other stored value is returned unchanged. With
     * no question row it returns the not-answered id text. For example a row holding the id text
     * of que_Marked_Ans yields the id text of que_Answerd.
     */
    public String getQuestionStatus(int _QuestionNumber, int _StudentTestRefrenceID) {
        String QueStatus = String.valueOf(R.string.que_notAnswerd);
        lstQuestionStatus.clear();
        lstQuestionStatus = getQuestionStatusList(_QuestionNumber, _StudentTestRefrenceID);
        if (lstQuestionStatus.size() > 0) {
            if (lstQuestionStatus.get(0).getQueStatus().equals(""))
                QueStatus = String.valueOf(R.string.que_notAnswerd);
            else if (lstQuestionStatus.get(0).getQueStatus().equals(String.valueOf(R.string.que_Marked)))
                QueStatus = String.valueOf(R.string.que_notAnswerd);
            else if (lstQuestionStatus.get(0).getQueStatus().equals(String.valueOf(R.string.que_Marked_Ans)))
                QueStatus = String.valueOf(R.string.que_Answerd);
            else
                QueStatus = lstQuestionStatus.get(0).getQueStatus();
        }
        return QueStatus;
    }

    /**
     * Writes the caller's status string to every question row with this Number in the attempt, so
     * all option rows of a question share one status; returns true unless the update throws. The
     * string is stored as given, with no check that it is one of the forms getQuestionStatus maps.
     */
    public boolean insertQuestionStatus(int _QuestionNumber, int _StudentTestRefrenceID, String _QuestionStatus) {
        QuestionupdateBuilder = QuestionListDao.updateBuilder();
        try {
            QuestionupdateBuilder.updateColumnValue("QueStatus", _QuestionStatus).where().eq("Number", _QuestionNumber).and()
                    .eq("StudentTestRefrenceID", _StudentTestRefrenceID);
            QuestionupdateBuilder.update();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * groupBy on Number with Number fixed in the where clause leaves at most one row, which
     * callers read as index 0. On SQLException the earlier list, already cleared, is returned.
     */
    public List<QuestionList> getQuestionStatusList(int _QuestionNumber, int _StudentTestRefrenceID) {
        try {
            lstQuestionStatus.clear();
            lstQuestionStatus = QuestionListDao.queryBuilder().groupBy("Number").where().eq("Number", _QuestionNumber).and()
                    .eq("StudentTestRefrenceID", _StudentTestRefrenceID).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lstQuestionStatus;
    }

    /**
     * Stores the single answer to a question and scores it. The first Answer row for the question
     * number and attempt is updated if present, else a new one is created, so answering again
     * replaces the earlier choice. The caller decides correctness through _CorrectAnswer, where
     * the text 1 in any case means correct. Both branches write isCorrect, UserAnswer and
     * MarkObtain to question rows before the Answer row is saved, and true is returned unless a
     * query or update throws.
     */
    public boolean insertAnswer(int _QuestionNumber, String _Question, String _UserAnswer, String
            _CorrectAnswer, String _AnswerText, String _AnswerID, String _Mark, double
                                        _NegativeMark, int _QuestionId, int
                                        _StudentTestRefrenceID, int _Test_Id, int _QuestionTypeId) {
        lstAnswer = new ArrayList<Answer>();
        double calculate_Mark = 0;

        QuestionupdateBuilder = QuestionListDao.updateBuilder();
        try {
            lstAnswer = AnswerDao.queryBuilder().where().eq("QuestionNumber", _QuestionNumber).and()
                    .eq("StudentTestRefrenceID", _StudentTestRefrenceID).query();
            if (lstAnswer.size() > 0) {
                lstAnswer.get(0).setQuestionNumber(_QuestionNumber);
                lstAnswer.get(0).setQuestion(_Question);
                lstAnswer.get(0).setUserAnswer(_UserAnswer);
                lstAnswer.get(0).setCorrectAnswer(_CorrectAnswer);
                lstAnswer.get(0).setAnswerText(_AnswerText);
                lstAnswer.get(0).setAnswerId(_AnswerID);
                lstAnswer.get(0).setQuestionId(_QuestionId);
                lstAnswer.get(0).setStudentTestRefrenceID(_StudentTestRefrenceID);
                lstAnswer.get(0).setTest_Id(_Test_Id);
                // Correct answer: the question rows with this Number are flagged correct and given
                // the chosen answer. A non-blank _Mark is then stored as given, on the Answer row
                // and as MarkObtain on the question rows whose QuestionId equals _Question.
                if (_CorrectAnswer.equalsIgnoreCase("1")) {
                    QuestionupdateBuilder.updateColumnValue("isCorrect", 1).where().eq("Number", _QuestionNumber).and()
                            .eq("StudentTestRefrenceID", _StudentTestRefrenceID);
                    QuestionupdateBuilder.updateColumnValue("UserAnswer", _UserAnswer).where().eq("Number", _QuestionNumber).and()
                            .eq("StudentTestRefrenceID", _StudentTestRefrenceID);
                    QuestionupdateBuilder.update();
                    if (!_Mark.trim().equalsIgnoreCase("")) {
                        lstAnswer.get(0).setMark(_Mark);
                        System.out.println("calculate Mark : " + _Mark);
                        QuestionupdateBuilder.updateColumnValue("MarkObtain", _Mark).where().eq("QuestionId", _Question).and()
                                .eq("StudentTestRefrenceID", _StudentTestRefrenceID);
                        QuestionupdateBuilder.update();
                    } else {
                        // Blank mark on a correct answer: the Answer row starts at 1 and the loop
                        // below replaces it with the CorrectAnswer value of the last table entry
                        // whose QuestionTypeID equals this type; MarkObtain on the question rows
                        // is set to 1.
                        lstAnswer.get(0).setMark("1");
                        if ("1".equals("1")) {
                            if ("1" != _Mark) {
                                try {
                                    if (TestDetailActivity.negativeMarksArrayList.isEmpty() || TestDetailActivity.negativeMarksArrayList != null) {
                                        for (int i = 0; i < TestDetailActivity.negativeMarksArrayList.size(); i++) {
                                            if (String.valueOf(_QuestionTypeId).equals(TestDetailActivity.negativeMarksArrayList.get(i).getQuestionTypeID())) {
                                                lstAnswer.get(0).setMark(TestDetailActivity.negativeMarksArrayList.get(i).getCorrectAnswer());
                                            }
                                        }
                                    }
                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        System.out.println("calculate Mark : " + "1");

                        QuestionupdateBuilder.updateColumnValue("MarkObtain", 1).where().eq("QuestionId", _Question).and()
                                .eq("StudentTestRefrenceID", _StudentTestRefrenceID);
                        QuestionupdateBuilder.update();
                    }
                } else {
                    // Wrong answer: calculate_Mark stays 0 when _Mark is blank. With a non-zero
                    // _NegativeMark and a non-empty table it is minus the WrongAnswer of the last
                    // entry for this type, or 0 if none matches; with an empty table it is minus
                    // _Mark times _NegativeMark percent, so _Mark 4 and _NegativeMark 25 give -4 ×
                    // 0.25 = -1.0. With _NegativeMark 0 only the table counts: WrongAnswer 0 or
                    // 0.0 gives 0, WrongAnswer 0.5 gives -0.5. A non-numeric _Mark throws
                    // NumberFormatException, which is not caught.
                    if (!_Mark.trim().equalsIgnoreCase("")) {
                        // _Mark is blank or a number such as "4", or "4.0" from the type table.
                        double checkMark = Double.parseDouble(_Mark);
                        if (_NegativeMark != 0) {
                            double mark = _NegativeMark / 100;
                            if (!TestDetailActivity.negativeMarksArrayList.isEmpty() && TestDetailActivity.negativeMarksArrayList != null) {
                                for (int j = 0; j < TestDetailActivity.negativeMarksArrayList.size(); j++) {
                                    if (String.valueOf(_QuestionTypeId).equals(TestDetailActivity.negativeMarksArrayList.get(j).getQuestionTypeID())) {
                                        calculate_Mark = -1 * Double.valueOf(TestDetailActivity.negativeMarksArrayList.get(j).getWrongAnswer());
                                    }
                                }
                            } else {
                                calculate_Mark = -checkMark * mark;
                            }
                        } else if (_NegativeMark == 0) {
                            for (int k = 0; k < TestDetailActivity.negativeMarksArrayList.size(); k++) {
                                if (String.valueOf(_QuestionTypeId).equals(TestDetailActivity.negativeMarksArrayList.get(k).getQuestionTypeID())) {
                                    if (TestDetailActivity.negativeMarksArrayList.get(k).getWrongAnswer().equals("0") || TestDetailActivity.negativeMarksArrayList.get(k).getWrongAnswer().equals("0.0")) {
                                        calculate_Mark = 0;
                                    } else
                                        calculate_Mark = -1 * Double.valueOf(TestDetailActivity.negativeMarksArrayList.get(k).getWrongAnswer());
                                }
                            }
                        }
                    }

                    // The question rows are flagged wrong and keep the submitted answer even when
                    // the mark works out to 0.
                    QuestionupdateBuilder.updateColumnValue("isCorrect", 0).where().eq("Number", _QuestionNumber).and()
                            .eq("StudentTestRefrenceID", _StudentTestRefrenceID);
                    QuestionupdateBuilder.updateColumnValue("UserAnswer", _UserAnswer).where().eq("Number", _QuestionNumber).and()
                            .eq("StudentTestRefrenceID", _StudentTestRefrenceID);
                    QuestionupdateBuilder.update();

                    System.out.println("calculate Mark : " + calculate_Mark);
                    // The mark is stored as Java's double text, so -1 becomes "-1.0" and 0 becomes
                    // "0.0"; getTotalMarks parses it back into a number.
                    lstAnswer.get(0).setMark(String.valueOf(calculate_Mark));
                    QuestionupdateBuilder.updateColumnValue("MarkObtain", String.valueOf(calculate_Mark)).where().eq("QuestionId", _Question).and()
                            .eq("StudentTestRefrenceID", _StudentTestRefrenceID);
                    QuestionupdateBuilder.update();
                }
                // Saves the edited first Answer row; any other Answer rows with the same number
                // and attempt are left unchanged.
                AnswerDao.update(lstAnswer.get(0));
                return true;
            } else {
                // First answer to this question in the attempt: the same scoring as above runs,
                // and the new Answer row is created only after the question rows are updated.
                Answer objAnswer = new Answer();
                objAnswer.setQuestionNumber(_QuestionNumber);
                objAnswer.setQuestion(_Question);
                objAnswer.setUserAnswer(_UserAnswer);
                objAnswer.setCorrectAnswer(_CorrectAnswer);
                objAnswer.setAnswerText(_AnswerText);
                objAnswer.setAnswerId(_AnswerID);
                objAnswer.setQuestionId(_QuestionId);
                objAnswer.setStudentTestRefrenceID(_StudentTestRefrenceID);
                objAnswer.setTest_Id(_Test_Id);
                if (_CorrectAnswer.equalsIgnoreCase("1")) {
                    QuestionupdateBuilder.updateColumnValue("isCorrect", 1).where().eq("Number", _QuestionNumber).and()
                            .eq("StudentTestRefrenceID", _StudentTestRefrenceID);
                    QuestionupdateBuilder.updateColumnValue("UserAnswer", _UserAnswer).where().eq("Number", _QuestionNumber).and()
                            .eq("StudentTestRefrenceID", _StudentTestRefrenceID);
                    QuestionupdateBuilder.update();
                    if (!_Mark.trim().equalsIgnoreCase("")) {
                        objAnswer.setMark(_Mark);
                        System.out.println("calculate Mark : " + _Mark);
                        QuestionupdateBuilder.updateColumnValue("MarkObtain", _Mark).where().eq("QuestionId", _Question).and()
                                .eq("StudentTestRefrenceID", _StudentTestRefrenceID);
                        QuestionupdateBuilder.update();
                    } else {
                        objAnswer.setMark("1");
                        if ("1".equals("1")) {
                            if ("1" != _Mark) {
                                try {
                                    if (TestDetailActivity.negativeMarksArrayList.isEmpty() || TestDetailActivity.negativeMarksArrayList != null) {
                                        for (int i = 0; i < TestDetailActivity.negativeMarksArrayList.size(); i++) {
                                            if (String.valueOf(_QuestionTypeId).equals(TestDetailActivity.negativeMarksArrayList.get(i).getQuestionTypeID())) {
                                                objAnswer.setMark(TestDetailActivity.negativeMarksArrayList.get(i).getCorrectAnswer());
                                            }
                                        }
                                    }
                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        System.out.println("calculate Mark : " + "1");

                        QuestionupdateBuilder.updateColumnValue("MarkObtain", 1).where().eq("QuestionId", _Question).and()
                                .eq("StudentTestRefrenceID", _StudentTestRefrenceID);
                        QuestionupdateBuilder.update();
                    }
                } else {
                    if (!_Mark.trim().equalsIgnoreCase("")) {
                        double checkMark = Double.parseDouble(_Mark);
                        if (_NegativeMark != 0) {
                            double mark = _NegativeMark / 100;
                            if (!TestDetailActivity.negativeMarksArrayList.isEmpty() && TestDetailActivity.negativeMarksArrayList != null) {
                                for (int j = 0; j < TestDetailActivity.negativeMarksArrayList.size(); j++) {
                                    if (String.valueOf(_QuestionTypeId).equals(TestDetailActivity.negativeMarksArrayList.get(j).getQuestionTypeID())) {
                                        calculate_Mark = -1 * Double.valueOf(TestDetailActivity.negativeMarksArrayList.get(j).getWrongAnswer());
                                    }
                                }
                            } else {
                                calculate_Mark = -checkMark * mark;
                            }
                        } else if (_NegativeMark == 0) {
                            for (int k = 0; k < TestDetailActivity.negativeMarksArrayList.size(); k++) {
                                if (String.valueOf(_QuestionTypeId).equals(TestDetailActivity.negativeMarksArrayList.get(k).getQuestionTypeID())) {
                                    if (TestDetailActivity.negativeMarksArrayList.get(k).getWrongAnswer().equals("0") || TestDetailActivity.negativeMarksArrayList.get(k).getWrongAnswer().equals("0.0")) {
                                        calculate_Mark = 0;
                                    } else
                                        calculate_Mark = -1 * Double.valueOf(TestDetailActivity.negativeMarksArrayList.get(k).getWrongAnswer());
                                }
                            }
                        }
                    }
                    QuestionupdateBuilder.updateColumnValue("isCorrect", 0).where().eq("Number", _QuestionNumber).and()
                            .eq("StudentTestRefrenceID", _StudentTestRefrenceID);
                    QuestionupdateBuilder.updateColumnValue("UserAnswer", _UserAnswer).where().eq("Number", _QuestionNumber).and()
                            .eq("StudentTestRefrenceID", _StudentTestRefrenceID);
                    QuestionupdateBuilder.update();

                    System.out.println("calculate Mark : " + calculate_Mark);
                    objAnswer.setMark(String.valueOf(calculate_Mark));
                    QuestionupdateBuilder.updateColumnValue("MarkObtain", String.valueOf(calculate_Mark)).where().eq("QuestionId", _Question).and()
                            .eq("StudentTestRefrenceID", _StudentTestRefrenceID);
                    QuestionupdateBuilder.update();
                }
                AnswerDao.create(objAnswer);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inserts one question row for the attempt in the unanswered state: not correct, isAttempted
     * blank, status blank and MultipleCorrectUserAns 0. Several rows may share one Number; the
     * checkbox, fill-in and descriptive methods treat them as the options or blanks of one
     * question, and several update methods change them all together. It always returns false, so
     * the result says nothing about whether the insert worked.
     */
    public boolean insertQuestions(int _Number, int _QueNumber, int _QuestionId, int
            _ChapterId, int _QuestionTypeId, String _QuestionType, String
                                           _QuestionText, String _Explaination, int _AnswerField, int
                                           _AnswerText, String _Mark, String _MarkObtain, String _Answer, int
                                           _CorrectSequence, int _Subject_ID, String _Subject_Name, int
                                           _Test_Id, int _StudentTestRefrenceID) {
        try {
            ql = new QuestionList();
            ql.setStudentTestRefrenceID(_StudentTestRefrenceID);
            ql.setTest_Id(_Test_Id);
            ql.setNumber(_Number);
            ql.setQueNumber(_QueNumber);
            ql.setQuestionId(_QuestionId);
            ql.setChapterId(_ChapterId);
            ql.setQuestionTypeId(_QuestionTypeId);
            ql.setQuestionType(_QuestionType);
            ql.setQuestionText(_QuestionText);
            ql.setExplaination(_Explaination);
            ql.setAnswerField(_AnswerField);
            ql.setMultipleCorrectUserAns(0);
            // The int answer text is stored as its decimal string.
            ql.setAnswerText(String.valueOf(_AnswerText));
            ql.setMark(_Mark);
            ql.setMarkObtain(_MarkObtain);
            ql.setAnswer(_Answer);
            ql.setIsCorrect(0);
            ql.setIsAttempted("");
            ql.setCorrectSequence(_CorrectSequence);
            ql.setSubjectId(_Subject_ID);
            ql.setSubjectName(_Subject_Name);
            ql.setQueStatus("");
            QuestionListDao.create(ql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Attaches paragraph text to the first question row with this Number in the attempt only;
     * other rows sharing the Number keep theirs, and no matching row means no change.
     */
    public void insertParagarph(int _QueNumber, int _StudentTestRefrenceID, String
            _Paratext) {
        try {
            lstQuestion = new ArrayList<QuestionList>();
            lstQuestion = QuestionListDao.queryBuilder().where().eq("Number", _QueNumber).and()
                    .eq("StudentTestRefrenceID", _StudentTestRefrenceID).query();
            if (lstQuestion.size() > 0) {
                lstQuestion.get(0).setParaText(_Paratext);
                QuestionListDao.update(lstQuestion.get(0));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same for the answer-history row, matched on QueNumber and StudentTestID rather than the
     * attempt reference id.
     */
    public void insertParaAnswerHistory(int _QueNumber, int _Studenttestid, String
            _Paratext) {
        try {
            lstAnswerHistory = new ArrayList<AnswerHistory>();
            lstAnswerHistory = AnswerHistoryDao.queryBuilder().where().eq("QueNumber", _QueNumber).and()
                    .eq("StudentTestID", _Studenttestid).query();
            if (lstAnswerHistory.size() > 0) {
                lstAnswerHistory.get(0).setParaText(_Paratext);
                AnswerHistoryDao.update(lstAnswerHistory.get(0));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one answer-history row per call, with no duplicate check. For question types 7 to 10
     * the given image answers are also written through the image-answer DAO with Test_Id set to
     * the student-test id, which is the value getDiscriptiveImageAnswers must be given to find
     * them.
     */
    public void insertAnswerHistory(int _Studenttestid, int _QueNumber, int _QuestionId, int _AnswewrId,
                                    String _UserAnswerId, int _ChapterId, String _QuestionText,
                                    String _QuestionExplain, String _MarkAllotted, String _MarkObtain,
                                    String _AnswerText, int _IsCorrect, String _UserSequence,
                                    int _fibSequence, String _FibStudentAns, int _QuestionTypeId, ArrayList<DiscriptiveImageAnswer> discriptiveImageAnswers) {
        try {
            lstAnswerHistory = new ArrayList<AnswerHistory>();
            AnswerHistory ah = new AnswerHistory();
            ah.setStudentTestID(_Studenttestid);
            ah.setQueNumber(_QueNumber);
            ah.setQuestionId(_QuestionId);
            ah.setAnswewrId(_AnswewrId);
            ah.setUserAnswerId(_UserAnswerId);
            ah.setChapterId(_ChapterId);
            ah.setQuestionText(_QuestionText);
            ah.setQuestionExplain(_QuestionExplain);
            ah.setMarkAllotted(_MarkAllotted);
            ah.setMarkObtain(_MarkObtain);
            ah.setAnswerText(_AnswerText);
            ah.setIsCorrect(_IsCorrect);
            ah.setUserSequence(_UserSequence);
            ah.setFibSequence(_fibSequence);
            ah.setFibStudentAns(_FibStudentAns);
            ah.setQuestionTypeId(_QuestionTypeId);
            AnswerHistoryDao.create(ah);
            if (_QuestionTypeId == 7 || _QuestionTypeId == 8 || _QuestionTypeId == 9 || _QuestionTypeId == 10) {
                if (discriptiveImageAnswers.size() > 0) {
                    discriptiveImageAnswer = new DiscriptiveImageAnswer();
                    for (int p = 0; p < discriptiveImageAnswers.size(); p++) {
                        discriptiveImageAnswer.setTest_Id(_Studenttestid);
                        discriptiveImageAnswer.setQuestionId(_QuestionId);
                        discriptiveImageAnswer.setImageLocation(discriptiveImageAnswers.get(p).getImageLocation());
                        discriptiveImageAnswer.setImage(discriptiveImageAnswers.get(p).getImage());
                        discriptiveImageAnswer.setReferenceNo(discriptiveImageAnswers.get(p).getReferenceNo());
                        discriptiveImageAnswerIntegerDao.create(discriptiveImageAnswer);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records one option of a multiple-correct question being checked or unchecked, then rescores
     * the whole question. The negative mark is worked out first as in insertAnswer, but only when
     * _NegativeMark is non-zero, so a zero _NegativeMark leaves a wrong answer at 0 without
     * consulting the table. It always returns false.
     */
    public boolean insertCheckboxAnswer(int _QuestionNumber, String _Question, String _UserAnswer, String
            _CorrectAnswer, String _AnswerText, String _AnswerID, String _Mark, boolean checked
            , double _NegativeMark, int _QuestionId, int _StudentTestRefrenceID, int _Test_Id, int _QuestionTypeId) {
        lstAnswer = new ArrayList<Answer>();
        double calculate_Mark = 0;
        // value written to the CorrectAnswer column of every stored answer of this question
        String IsCorrect = "0";
        try {
            if (!_Mark.trim().equalsIgnoreCase("")) {
                double checkMark = Double.parseDouble(_Mark);
                if (_NegativeMark != 0) {
                    double mark = _NegativeMark / 100;
                    if (!TestDetailActivity.negativeMarksArrayList.isEmpty() && TestDetailActivity.negativeMarksArrayList != null) {
                        for (int i = 0; i < TestDetailActivity.negativeMarksArrayList.size(); i++) {
                            if (String.valueOf(_QuestionTypeId).equals(TestDetailActivity.negativeMarksArrayList.get(i).getQuestionTypeID())) {
                                calculate_Mark = -1 * Double.valueOf(TestDetailActivity.negativeMarksArrayList.get(i).getWrongAnswer());
                            }
                        }
                    } else {
                        calculate_Mark = -checkMark * mark;
                    }
                }
            }
            lstQuestion = new ArrayList<QuestionList>();
            // This method reads MultipleCorrectUserAns on each row but never sets it, so those
            // flags must already show the current selection when it is called.
            lstQuestion = QuestionListDao.queryBuilder().where().eq("Number", _QuestionNumber).and()
                    .eq("StudentTestRefrenceID", _StudentTestRefrenceID).query();


            if (lstQuestion.size() > 0) {

                // Counts correct options (AnswerField 1) and selected options
                // (MultipleCorrectUserAns 1). The answer is right only when both counts match and
                // every selected option is correct: with options A, B, C, D where A and C are
                // correct, selecting A and C is right, A and B fails the overlap test (1 against
                // 2), and A alone fails the count test (2 against 1).
                int totalCorrectAnswer = 0, totalCorrectUserAns = 0;

                for (QuestionList ql : lstQuestion) {
                    if (ql.getAnswerField() == 1) {
                        totalCorrectAnswer++;
                    }
                    if (ql.getMultipleCorrectUserAns() == 1) {
                        totalCorrectUserAns++;
                    }
                }
                if (totalCorrectAnswer == totalCorrectUserAns) {

                    int correct = 0;
                    for (int i = 0; i < lstQuestion.size(); i++) {
                        if (lstQuestion.get(i).getAnswerField() == 1 && lstQuestion.get(i).getMultipleCorrectUserAns() == 1) {
                            correct++;
                        }
                    }
                    if (correct == totalCorrectAnswer) {
                        IsCorrect = "1";
                        if (_Mark.equals("1")) {

                            if ("1" != _Mark) {
                                try {
                                    if (TestDetailActivity.negativeMarksArrayList.isEmpty() || TestDetailActivity.negativeMarksArrayList != null) {
                                        for (int i = 0; i < TestDetailActivity.negativeMarksArrayList.size(); i++) {
                                            if (String.valueOf(_QuestionTypeId).equals(TestDetailActivity.negativeMarksArrayList.get(i).getQuestionTypeID())) {
                                                _Mark = TestDetailActivity.negativeMarksArrayList.get(i).getCorrectAnswer();
                                            }
                                        }
                                    }
                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    } else {
                        // Any wrong selection takes the precomputed negative or zero mark, so the
                        // whole question is worth calculate_Mark, not a share per option.
                        _Mark = String.valueOf(calculate_Mark);
                    }
                } else {
                    _Mark = String.valueOf(calculate_Mark);
                }

                Log.d("Marks obtain:", _Mark);
                // Every option row gets the same status and mark.
                if (IsCorrect.equals("1")) {

                    for (QuestionList ql : lstQuestion) {
                        ql.setIsCorrect(1);
                        ql.setMarkObtain(_Mark.toString());
                        ql.setQueStatus(String.valueOf(R.string.que_Answerd));
                        QuestionListDao.update(ql);
                    }
                    Log.d("IsCorrect", "1");

                } else {
                    IsCorrect = "0";

                    for (QuestionList ql : lstQuestion) {
                        ql.setIsCorrect(0);
                        ql.setMarkObtain(_Mark.toString());
                        ql.setQueStatus(String.valueOf(R.string.que_Answerd));
                        QuestionListDao.update(ql);
                    }
                    Log.d("IsCorrect", "0");
                }
            } else {
                // No question rows for this number: the Answer rows below get blank correctness
                // and a blank mark.
                _Mark = "";
                IsCorrect = "";
            }

            // Checking adds a new Answer row for this option with no lookup first, so checking the
            // same option twice stores it twice; unchecking deletes every Answer row for this
            // question, attempt and UserAnswer.
            if (checked) {
                Answer objAnswer = new Answer();
                objAnswer.setQuestionNumber(_QuestionNumber);
                objAnswer.setQuestion(_Question);
                objAnswer.setUserAnswer(_UserAnswer);
                objAnswer.setCorrectAnswer(_CorrectAnswer);
                objAnswer.setAnswerText(_AnswerText);
                objAnswer.setAnswerId(_AnswerID);
                objAnswer.setQuestionId(_QuestionId);
                objAnswer.setStudentTestRefrenceID(_StudentTestRefrenceID);
                objAnswer.setTest_Id(_Test_Id);
                objAnswer.setMark(_Mark);
                AnswerDao.create(objAnswer);
            } else {
                try {
                    DeleteBuilder<Answer, Integer> deleteBuilder = AnswerDao.deleteBuilder();
                    deleteBuilder.where().eq("QuestionNumber", _QuestionNumber).and().eq("UserAnswer", _UserAnswer).and().eq("StudentTestRefrenceID",
                            _StudentTestRefrenceID);
                    deleteBuilder.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Re-read after the insert or delete so the rows of all still-checked options,
            // including one just added, carry the current correctness and mark; getTotalMarks and
            // getCorrectAnswerCount then see the same value whichever row their grouping keeps.
            lstAnswer = new ArrayList<Answer>();
            lstAnswer = AnswerDao.queryBuilder().where().eq("QuestionNumber", _QuestionNumber).and().eq("StudentTestRefrenceID",
                    _StudentTestRefrenceID).query();
            if (lstAnswer.size() > 0) {
                for (Answer ans : lstAnswer) {
                    ans.setCorrectAnswer(IsCorrect);
                    ans.setMark(_Mark);
                    AnswerDao.update(ans);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores one blank of a fill-in question and rescores the whole question. The wrong-answer
     * mark is computed first by the same rules as insertAnswer. The typed text goes on the
     * question row for this blank, then all rows of the question are compared and the outcome is
     * written to every question row and Answer row. _Question must hold a decimal integer, because
     * it is also parsed into the Answer's QuestionId; other text throws NumberFormatException,
     * which is not caught.
     */
    public void insertFillinBlankAnswer(int _QuestionNo, String _Question, String _AnswerId, String
            _UserAnswer, String _AnswerText, String _CorrectAnswer, String _Mark, double
                                                _NegativeMark, int _StudentTestRefrenceID, int _Test_Id, int
                                                _CorrectSequence, int _QuestionTypeId) {
        double calculate_Mark = 0;
        String IsCorrect = "";
        if (!_Mark.trim().equalsIgnoreCase("")) {
            double checkMark = Double.parseDouble(_Mark);
            if (_NegativeMark != 0) {
                double mark = _NegativeMark / 100;
                if (!TestDetailActivity.negativeMarksArrayList.isEmpty() && TestDetailActivity.negativeMarksArrayList != null) {
                    for (int i = 0; i < TestDetailActivity.negativeMarksArrayList.size(); i++) {
                        if (String.valueOf(_QuestionTypeId).equals(TestDetailActivity.negativeMarksArrayList.get(i).getQuestionTypeID())) {
                            calculate_Mark = -1 * Double.valueOf(TestDetailActivity.negativeMarksArrayList.get(i).getWrongAnswer());
                        }
                    }
                } else {
                    calculate_Mark = -checkMark * mark;
                }
            } else if (_NegativeMark == 0) {
                for (int k = 0; k < TestDetailActivity.negativeMarksArrayList.size(); k++) {
                    if (String.valueOf(_QuestionTypeId).equals(TestDetailActivity.negativeMarksArrayList.get(k).getQuestionTypeID())) {
                        if (TestDetailActivity.negativeMarksArrayList.get(k).getWrongAnswer().equals("0") || TestDetailActivity.negativeMarksArrayList.get(k).getWrongAnswer().equals("0.0")) {
                            calculate_Mark = 0;
                        } else {
                            calculate_Mark = -1 * Double.valueOf(TestDetailActivity.negativeMarksArrayList.get(k).getWrongAnswer());
                        }
                    }
                }
            }
        }
        try {
            // One question row per blank, told apart by CorrectSequence; a sequence with no row
            // leaves the rows unchanged, but the rescoring below still runs.
            lstQuestion = QuestionListDao.queryBuilder().where().eq("Number", _QuestionNo).and()
                    .eq("StudentTestRefrenceID", _StudentTestRefrenceID).and().eq("CorrectSequence",
                            _CorrectSequence).query();

            if (lstQuestion.size() > 0) {
                lstQuestion.get(0).setFib_UserAnswer(_UserAnswer);
                QuestionListDao.update(lstQuestion.get(0));
            }

            lstQuestion.clear();
            lstQuestion = QuestionListDao.queryBuilder().where().eq("Number", _QuestionNo).and()
                    .eq("StudentTestRefrenceID", _StudentTestRefrenceID).query();

            if (lstQuestion.size() > 0) {

                int totalCorrectAnswer = 0;

                // A blank counts as right when its expected answer and the typed text match after
                // trimming, removing every space and ignoring case, so expected New Delhi matches
                // typed newdelhi. Blanks with no typed answer yet (null) never count, so the
                // question is right only once every blank matches.
                for (QuestionList ql : lstQuestion) {
                    if (ql.getFib_UserAnswer() != null) {
                        if (ql.getAnswer().trim().replaceAll(" ", "").equalsIgnoreCase(ql.getFib_UserAnswer().trim().replaceAll(" ", ""))) {
                            totalCorrectAnswer++;
                        }
                    }
                }
                // Any mismatching blank replaces the passed mark with calculate_Mark, and no
                // question rows at all gives a mark of 0.
                if (totalCorrectAnswer == lstQuestion.size()) {
                    IsCorrect = "1";
                    if (_Mark.equals("1")) {

                        if ("1" != _Mark) {
                            try {
                                if (TestDetailActivity.negativeMarksArrayList.isEmpty() || TestDetailActivity.negativeMarksArrayList != null) {
                                    for (int i = 0; i < TestDetailActivity.negativeMarksArrayList.size(); i++) {
                                        if (String.valueOf(_QuestionTypeId).equals(TestDetailActivity.negativeMarksArrayList.get(i).getQuestionTypeID())) {
                                            _Mark = TestDetailActivity.negativeMarksArrayList.get(i).getCorrectAnswer();
                                        }
                                    }
                                }
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    _Mark = String.valueOf(calculate_Mark);
                }
            } else {
                _Mark = "0";
            }
            Log.d("Marks obtain:", _Mark);
            // IsCorrect is still blank only when no rows were found; the else branch then loops
            // over nothing and the Answer rows get a blank correctness.
            if (IsCorrect.equals("1")) {

                for (QuestionList ql : lstQuestion) {
                    ql.setIsCorrect(1);
                    ql.setMarkObtain(_Mark.toString());
                    QuestionListDao.update(ql);
                    IsCorrect = "1";
                }
                Log.d("IsCorrect", "1");

            } else {
                for (QuestionList ql : lstQuestion) {
                    ql.setIsCorrect(0);
                    ql.setMarkObtain(_Mark.toString());
                    QuestionListDao.update(ql);
                    IsCorrect = "0";
                }
                Log.d("IsCorrect", "0");
            }

            // One Answer row per blank, keyed by AnswerId, question, attempt and CorrectSequence.
            // Every blank's row then gets the whole-question mark computed above, as in
            // insertCheckboxAnswer: getTotalMarks and getCorrectAnswerCount read one row per question.
            lstAnswer = new ArrayList<>();
            lstAnswer = AnswerDao.queryBuilder().where().eq("AnswerId", _AnswerId).and().eq("QuestionNumber",
                    _QuestionNo).and().eq("StudentTestRefrenceID", _StudentTestRefrenceID).and().eq("CorrectSequence",
                    _CorrectSequence).query();
            if (lstAnswer.size() > 0) {
                lstAnswer.get(0).setQuestionNumber(_QuestionNo);
                lstAnswer.get(0).setQuestion(_Question);
                lstAnswer.get(0).setUserAnswer(_UserAnswer);
                lstAnswer.get(0).setCorrectAnswer(IsCorrect);
                lstAnswer.get(0).setAnswerText(_UserAnswer);
                lstAnswer.get(0).setAnswerId(_AnswerId);
                lstAnswer.get(0).setQuestionId(Integer.parseInt(_Question));
                lstAnswer.get(0).setStudentTestRefrenceID(_StudentTestRefrenceID);
                lstAnswer.get(0).setTest_Id(_Test_Id);
                lstAnswer.get(0).setMark(_Mark);
                lstAnswer.get(0).setCorrectSequence(_CorrectSequence);
                AnswerDao.update(lstAnswer.get(0));
            } else {
                Answer objAnswer = new Answer();
                objAnswer.setQuestionNumber(_QuestionNo);
                objAnswer.setQuestion(_Question);
                objAnswer.setUserAnswer(_UserAnswer);
                objAnswer.setCorrectAnswer(IsCorrect);
                objAnswer.setAnswerText(_UserAnswer);
                objAnswer.setAnswerId(_AnswerId);
                objAnswer.setQuestionId(Integer.parseInt(_Question));
                objAnswer.setStudentTestRefrenceID(_StudentTestRefrenceID);
                objAnswer.setTest_Id(_Test_Id);
                objAnswer.setMark(_Mark);
                objAnswer.setCorrectSequence(_CorrectSequence);
                AnswerDao.create(objAnswer);
            }
            // Runs after the upsert so the row just created is included; SelectArg passes the two
            // ids as bound query arguments.
            for (Answer ans : AnswerDao.queryBuilder().where().eq("QuestionNumber", new SelectArg(_QuestionNo)).and().eq("StudentTestRefrenceID", new SelectArg(_StudentTestRefrenceID)).query()) {
                ans.setCorrectAnswer(IsCorrect);
                ans.setMark(_Mark);
                AnswerDao.update(ans);
            }

            System.out.println("inserted Fib = " + _CorrectSequence);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a typed descriptive answer and scores it by the same matching and mark rules as
     * insertFillinBlankAnswer, with two differences: the text goes on the first question row of
     * the number, whatever CorrectSequence is given, and only the Answer row for this AnswerId and
     * CorrectSequence receives the mark, other Answer rows of the question are not rewritten.
     * _Question must again be a decimal integer for Integer.parseInt.
     */
    public void insertDiscriptiveAnswer(int _QuestionNo, String _Question, String _AnswerId, String
            _UserAnswer, String _AnswerText, String _CorrectAnswer, String _Mark, double
                                                _NegativeMark, int _StudentTestRefrenceID, int _Test_Id, int
                                                _CorrectSequence, int _QuestionTypeId) {
        double calculate_Mark = 0;
        String IsCorrect = "";
        if (!_Mark.trim().equalsIgnoreCase("")) {
            double checkMark = Double.parseDouble(_Mark);
            if (_NegativeMark != 0) {
                double mark = _NegativeMark / 100;
                if (!TestDetailActivity.negativeMarksArrayList.isEmpty() && TestDetailActivity.negativeMarksArrayList != null) {
                    for (int i = 0; i < TestDetailActivity.negativeMarksArrayList.size(); i++) {
                        if (String.valueOf(_QuestionTypeId).equals(TestDetailActivity.negativeMarksArrayList.get(i).getQuestionTypeID())) {
                            calculate_Mark = -1 * Double.valueOf(TestDetailActivity.negativeMarksArrayList.get(i).getWrongAnswer());
                        }
                    }
                } else {
                    calculate_Mark = -checkMark * mark;
                }
            } else if (_NegativeMark == 0) {
                for (int k = 0; k < TestDetailActivity.negativeMarksArrayList.size(); k++) {
                    if (String.valueOf(_QuestionTypeId).equals(TestDetailActivity.negativeMarksArrayList.get(k).getQuestionTypeID())) {
                        if (TestDetailActivity.negativeMarksArrayList.get(k).getWrongAnswer().equals("0") || TestDetailActivity.negativeMarksArrayList.get(k).getWrongAnswer().equals("0.0")) {
                            calculate_Mark = 0;
                        } else {
                            calculate_Mark = -1 * Double.valueOf(TestDetailActivity.negativeMarksArrayList.get(k).getWrongAnswer());
                        }
                    }
                }
            }
        }
        try {
            lstQuestion = QuestionListDao.queryBuilder().where().eq("Number", _QuestionNo).and()
                    .eq("StudentTestRefrenceID", _StudentTestRefrenceID).query();

            // With the text on the first row only, a one-row question is judged by that row's
            // expected answer against the typed text, spaces and case ignored; on a question with
            // more rows the others have no typed text, so the answer counts as wrong.
            if (lstQuestion.size() > 0) {
                lstQuestion.get(0).setFib_UserAnswer(_UserAnswer);
                QuestionListDao.update(lstQuestion.get(0));
            }

            lstQuestion.clear();
            lstQuestion = QuestionListDao.queryBuilder().where().eq("Number", _QuestionNo).and()
                    .eq("StudentTestRefrenceID", _StudentTestRefrenceID).query();

            if (lstQuestion.size() > 0) {

                int totalCorrectAnswer = 0;
                for (QuestionList ql : lstQuestion) {
                    if (ql.getFib_UserAnswer() != null) {
                        if (ql.getAnswer().trim().replaceAll(" ", "").equalsIgnoreCase(ql.getFib_UserAnswer().trim().replaceAll(" ", ""))) {
                            totalCorrectAnswer++;
                        }
                    }
                }
                if (totalCorrectAnswer == lstQuestion.size()) {
                    IsCorrect = "1";
                    if (_Mark.equals("1")) {

                        if ("1" != _Mark) {
                            try {
                                if (TestDetailActivity.negativeMarksArrayList.isEmpty() || TestDetailActivity.negativeMarksArrayList != null) {
                                    for (int i = 0; i < TestDetailActivity.negativeMarksArrayList.size(); i++) {
                                        if (String.valueOf(_QuestionTypeId).equals(TestDetailActivity.negativeMarksArrayList.get(i).getQuestionTypeID())) {
                                            _Mark = TestDetailActivity.negativeMarksArrayList.get(i).getCorrectAnswer();
                                        }
                                    }
                                }
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                } else {
                    _Mark = String.valueOf(calculate_Mark);
                }
            } else {
                _Mark = "0";
            }
            Log.d("Marks obtain:", _Mark);
            if (IsCorrect.equals("1")) {

                for (QuestionList ql : lstQuestion) {
                    ql.setIsCorrect(1);
                    ql.setMarkObtain(_Mark.toString());
                    QuestionListDao.update(ql);
                    IsCorrect = "1";
                }
                Log.d("IsCorrect", "1");

            } else {
                for (QuestionList ql : lstQuestion) {
                    ql.setIsCorrect(0);
                    ql.setMarkObtain(_Mark.toString());
                    QuestionListDao.update(ql);
                    IsCorrect = "0";
                }
                Log.d("IsCorrect", "0");
            }

            // Upsert of the Answer row keyed on AnswerId, question number, attempt and
            // CorrectSequence; a second submission with the same key overwrites the first.
            lstAnswer = new ArrayList<>();
            lstAnswer = AnswerDao.queryBuilder().where().eq("AnswerId", _AnswerId).and().eq("QuestionNumber",
                    _QuestionNo).and().eq("StudentTestRefrenceID", _StudentTestRefrenceID).and().eq("CorrectSequence",
                    _CorrectSequence).query();
            if (lstAnswer.size() > 0) {
                lstAnswer.get(0).setQuestionNumber(_QuestionNo);
                lstAnswer.get(0).setQuestion(_Question);
                lstAnswer.get(0).setUserAnswer(_UserAnswer);
                lstAnswer.get(0).setCorrectAnswer(IsCorrect);
                lstAnswer.get(0).setAnswerText(_UserAnswer);
                lstAnswer.get(0).setAnswerId(_AnswerId);
                lstAnswer.get(0).setQuestionId(Integer.parseInt(_Question));
                lstAnswer.get(0).setStudentTestRefrenceID(_StudentTestRefrenceID);
                lstAnswer.get(0).setTest_Id(_Test_Id);
                lstAnswer.get(0).setMark(_Mark);
                lstAnswer.get(0).setCorrectSequence(_CorrectSequence);
                AnswerDao.update(lstAnswer.get(0));
            } else {
                Answer objAnswer = new Answer();
                objAnswer.setQuestionNumber(_QuestionNo);
                objAnswer.setQuestion(_Question);
                objAnswer.setUserAnswer(_UserAnswer);
                objAnswer.setCorrectAnswer(IsCorrect);
                objAnswer.setAnswerText(_UserAnswer);
                objAnswer.setAnswerId(_AnswerId);
                objAnswer.setQuestionId(Integer.parseInt(_Question));
                objAnswer.setStudentTestRefrenceID(_StudentTestRefrenceID);
                objAnswer.setTest_Id(_Test_Id);
                objAnswer.setMark(_Mark);
                objAnswer.setCorrectSequence(_CorrectSequence);
                AnswerDao.create(objAnswer);
            }

            System.out.println("inserted Fib = " + _CorrectSequence);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes, rather than resets, every question row and every Answer row of this test and
     * attempt; answer history, incomplete-test records and images stay. Questions must be inserted
     * again before answers can be scored for this attempt.
     */
    public void ClearAnswerdFieldsinQuestionList(int _TestID, int _StudentTestRefrenceID) {
        try {
            DeleteBuilder<QuestionList, Integer> deleteQuestion = QuestionListDao.deleteBuilder();
            deleteQuestion.where().eq("Test_Id", _TestID).and().eq("StudentTestRefrenceID", _StudentTestRefrenceID);
            deleteQuestion.delete();

            DeleteBuilder<Answer, Integer> deleteAnswer = AnswerDao.deleteBuilder();
            deleteAnswer.where().eq("Test_Id", _TestID).and().eq("StudentTestRefrenceID", _StudentTestRefrenceID);
            deleteAnswer.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts distinct question numbers whose status is Marked or Marked_Ans, using the attempt id
     * copied at construction; grouping on Number makes a question with several option rows count
     * once.
     */
    public int getMarkedQuestionCount() {
        List<QuestionList> lstQuestion_Status = new ArrayList<QuestionList>();
        try {
            lstQuestion_Status = QuestionListDao.queryBuilder().groupBy("Number").where().eq("QueStatus", String.valueOf(R.string.que_Marked)).or().eq("QueStatus", String.valueOf(R.string.que_Marked_Ans)).and()
                    .eq("StudentTestRefrenceID", StudentTestRefrenceID).query();
            System.out.println("Marked Questions=" + lstQuestion_Status.size());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lstQuestion_Status.size();
    }

    /**
     * Counts distinct question numbers with isAttempted equal to 1, so it depends on callers of
     * insertAttemption passing 1 as the value; rows left blank by insertQuestions or
     * ClearUserAnswer never count.
     */
    public int getAttemptedQuestionCount() {
        List<QuestionList> lstAttemptedQuestion = new ArrayList<QuestionList>();
        try {
            lstAttemptedQuestion = QuestionListDao.queryBuilder().groupBy("Number").where().eq("isAttempted", 1).and().eq("StudentTestRefrenceID", StudentTestRefrenceID).query();
            System.out.println("Attempted Questions=" + lstAttemptedQuestion.size());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lstAttemptedQuestion.size();
    }

    /**
     * Counts distinct question numbers with an Answer row marked correct. The checkbox and fill-in
     * methods write one CorrectAnswer to every Answer row of a question, so such a question counts
     * once whichever row the grouping keeps.
     */
    public int getCorrectAnswerCount() {
        List<Answer> lstCorrectAnswer = new ArrayList<Answer>();
        try {
            lstCorrectAnswer = AnswerDao.queryBuilder().groupBy("QuestionNumber").where().eq("CorrectAnswer", 1).and().eq("StudentTestRefrenceID", StudentTestRefrenceID).query();
            System.out.println("Correct Answers==" + lstCorrectAnswer.size());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lstCorrectAnswer.size();
    }

    /**
     * Sums one stored mark per answered question for the construction-time attempt and rounds to
     * two decimals; blank or null marks are skipped, and no Answer rows gives 0. A mark that is
     * not numeric text throws NumberFormatException, which is not caught here.
     */
    public double getTotalMarks() {
        List<Answer> alAnswer = new ArrayList<Answer>();
        double _TotalMark = 0;
        double markValue = 0;
        try {
            alAnswer = AnswerDao.queryBuilder().groupBy("QuestionNumber").where()
                    .eq("StudentTestRefrenceID", StudentTestRefrenceID).query();
            if (alAnswer.size() > 0) {
                for (int i = 0; i < alAnswer.size(); i++) {
                    String _Mark = alAnswer.get(i).getMark();
                    if (_Mark != null && !_Mark.equals("")) {
                        markValue = Double.parseDouble(_Mark);
                        _TotalMark += markValue;
                    }
                }
                // Rounding to hundredths: a raw sum of 7.666 becomes Math.round(766.6) = 767, then
                // 7.67. Stored marks "-1.0" and "4" add up to 3.0.
                _TotalMark = Math.round(_TotalMark * 100);

                _TotalMark = _TotalMark / 100;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return _TotalMark;
    }

    /**
     * Undoes an answer: deletes every Answer row for the question and attempt, then resets each
     * question row of that Number, including the selection flags and typed blank answers read by
     * the checkbox and fill-in scoring. The status becomes the not-answered id text rather than
     * the blank used by insertQuestions; getQuestionStatus reports both as not answered.
     */
    public void ClearUserAnswer(int _QuestionNumber, int _StudentTestRefrenceID) {
        try {
            DeleteBuilder<Answer, Integer> deleteQuestion = AnswerDao.deleteBuilder();
            deleteQuestion.where().eq("QuestionNumber", _QuestionNumber).and().eq("StudentTestRefrenceID", _StudentTestRefrenceID);
            deleteQuestion.delete();

            lstQuestion = new ArrayList<QuestionList>();
            lstQuestion = QuestionListDao.queryBuilder().where().eq("Number", _QuestionNumber).and().eq("StudentTestRefrenceID", _StudentTestRefrenceID).query();
            if (lstQuestion.size() > 0) {
                for (QuestionList ql : lstQuestion) {
                    ql.setIsAttempted("");
                    ql.setQueStatus(String.valueOf(R.string.que_notAnswerd));
                    ql.setIsCorrect(0);
                    ql.setUserAnswer("");
                    ql.setMarkObtain("");
                    ql.setMultipleCorrectUserAns(0);
                    ql.setFib_UserAnswer("");
                    QuestionListDao.update(ql);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when this user has an incomplete StudentTest row for this test and package. False when
     * none exists or the query fails.
     */
    public boolean CheckforIncompleteTest(Activity activity, int _CustomTestID, int
            _UserRecordID, int _Package_ID) {
        try {
            lstStudentTest = new ArrayList<>();
            // TestStatus is compared with the localized text of status_incomplete obtained through
            // the activity, unlike QueStatus, which holds resource-id text;
            // setTestStatustoComplete writes the localized complete text the same way.
            lstStudentTest = StudentTestDao.queryBuilder().where().eq("CustomTestID", _CustomTestID).and().eq("UserRecordID", _UserRecordID).and()
                    .eq("PackageID", _Package_ID).and().eq("TestStatus", new SelectArg(activity.getString(R.string.status_incomplete))).query();
            if (lstStudentTest.size() > 0) {
                return true;
            }
            return false;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates or refreshes the resume record of an attempt, keyed on StudentTestRefrenceID. Test
     * details come from the first AvailableTest row for the test and package; failing that from
     * TestDetails, with accessible set and the live, expired, attempted and resume flags reset;
     * failing both from zeros, a blank name and the demo and disabled flags set. Time spent and
     * chapter ids are the AppConstants values at call time.
     */
    public void AddtoIncompleteTest(int _CustomTestID, int _Package_ID, int
            _UserRecordID, int _TestTypeID, int _StudentTestRefrenceID) {
        try {
            lstAvailableTest = new ArrayList<>();
            lstIncompleteTest = new ArrayList<>();
            IncompleteTest obj = new IncompleteTest();

            lstAvailableTest = AvailableTestDao.queryBuilder().where().eq("CustomTestID", _CustomTestID).and().eq("PackageID",
                    _Package_ID).query();
            lstIncompleteTest = IncompleteTestDao.queryBuilder().where().eq("StudentTestRefrenceID",
                    _StudentTestRefrenceID).query();
            String strTestName = "";
            String strTestDate = "";
            boolean isResumeTest = false;
            boolean isTestExpired = false;
            boolean isTestLive = true;
            boolean isAttempted = false;
            boolean isAccessible = true;
            boolean isDemoTest = false;
            boolean isDisabledTest = false;
            int intPackageId = 0;
            int intCustomTestId = 0;
            int intClassId = 0;
            int intTotalQuestion = 0;
            int intTotalMark = 0;
            int intDuration = 0;
            if (lstAvailableTest.size() > 0) {
                intPackageId = lstAvailableTest.get(0).getPackageID();
                intCustomTestId = lstAvailableTest.get(0).getCustomTestID();
                strTestName = lstAvailableTest.get(0).getCustomTestName();
                intClassId = lstAvailableTest.get(0).getClassID();
                intTotalQuestion = lstAvailableTest.get(0).getTotalQuestion();
                intTotalMark = lstAvailableTest.get(0).getTotalMarks();
                intDuration = lstAvailableTest.get(0).getDuration();
                isAccessible = lstAvailableTest.get(0).isAccessible();
                isDemoTest = lstAvailableTest.get(0).isDemo();
                isDisabledTest = lstAvailableTest.get(0).isDisable();
                isTestLive = lstAvailableTest.get(0).isTestLive();
                isTestExpired = lstAvailableTest.get(0).isTestExpired();
                isAttempted = lstAvailableTest.get(0).isAttempted();
                isResumeTest = lstAvailableTest.get(0).isResumeTest();
                strTestDate = lstAvailableTest.get(0).getExamDate();
            } else {
                // TestDetails supplies no exam date, so the date is blank on this path and on the
                // all-zero one.
                lstTestDetails = TestDetailsDao.queryBuilder().where().eq("CustomTestID", _CustomTestID).and().eq("PackageID", _Package_ID).query();
                if (lstTestDetails.size() > 0) {
                    intPackageId = lstTestDetails.get(0).getPackageID();
                    intCustomTestId = lstTestDetails.get(0).getCustomTestID();
                    strTestName = lstTestDetails.get(0).getTestName();
                    intClassId = lstTestDetails.get(0).getClassID();
                    intTotalQuestion = lstTestDetails.get(0).getTotalQuestion();
                    intTotalMark = lstTestDetails.get(0).getTotalMarks();
                    intDuration = lstTestDetails.get(0).getDuration();
                    strTestDate = "";
                    isAccessible = true;
                    isDemoTest = false;
                    isDisabledTest = false;
                } else {
                    strTestDate = "";
                    intPackageId = 0;
                    intCustomTestId = 0;
                    intClassId = 0;
                    intTotalQuestion = 0;
                    intTotalMark = 0;
                    intDuration = 0;
                    isAccessible = true;
                    isDemoTest = true;
                    isDisabledTest = true;
                }
                isTestExpired = false;
                isTestLive = true;
                isAttempted = false;
                isResumeTest = false;
            }
            // An existing record for the attempt is updated in place, so repeated saves of one
            // attempt keep a single record.
            if (lstIncompleteTest.size() > 0) {
                lstIncompleteTest.get(0).setPackageID(intPackageId);
                lstIncompleteTest.get(0).setCustomTestID(intCustomTestId);
                lstIncompleteTest.get(0).setCustomTestName(strTestName);
                lstIncompleteTest.get(0).setClassID(intClassId);
                lstIncompleteTest.get(0).setTestType_ID(_TestTypeID);
                lstIncompleteTest.get(0).setTotalQuestion(intTotalQuestion);
                lstIncompleteTest.get(0).setTotalMarks(intTotalMark);
                lstIncompleteTest.get(0).setDuration(intDuration);
                lstIncompleteTest.get(0).setAccessible(isAccessible);
                lstIncompleteTest.get(0).setDemo(isDemoTest);
                lstIncompleteTest.get(0).setDisable(isDisabledTest);
                lstIncompleteTest.get(0).setTestLive(isTestLive);
                lstIncompleteTest.get(0).setTestExpired(isTestExpired);
                lstIncompleteTest.get(0).setAttempted(isAttempted);
                lstIncompleteTest.get(0).setResumeTest(isResumeTest);
                lstIncompleteTest.get(0).setStudentTestRefrenceID(_StudentTestRefrenceID);
                lstIncompleteTest.get(0).setTimeSpent(AppConstants.TIMESPENT);
                lstIncompleteTest.get(0).setStrChapterID(AppConstants.strChapterID);
                // A null exam date from AvailableTest is not written, so an existing record keeps
                // its earlier date.
                if (strTestDate != null) {
                    lstIncompleteTest.get(0).setExamDate(strTestDate);
                }
                IncompleteTestDao.update(lstIncompleteTest.get(0));
            } else {
                obj.setPackageID(intPackageId);
                obj.setCustomTestID(intCustomTestId);
                obj.setCustomTestName(strTestName);
                obj.setClassID(intClassId);
                obj.setTestType_ID(_TestTypeID);
                obj.setTotalQuestion(intTotalQuestion);
                obj.setTotalMarks(intTotalMark);
                obj.setDuration(intDuration);
                obj.setAccessible(isAccessible);
                obj.setDemo(isDemoTest);
                obj.setDisable(isDisabledTest);
                obj.setTestLive(isTestLive);
                obj.setTestExpired(isTestExpired);
                obj.setAttempted(isAttempted);
                obj.setResumeTest(isResumeTest);
                obj.setStudentTestRefrenceID(_StudentTestRefrenceID);
                obj.setTimeSpent(AppConstants.TIMESPENT);
                obj.setStrChapterID(AppConstants.strChapterID);
                if (strTestDate != null) {
                    obj.setExamDate(strTestDate);
                }
                IncompleteTestDao.create(obj);
            }
            System.out.println("Added to IncompleteTest");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the time stored in the attempt's incomplete-test record, or blank text when there is
     * none. Only the exact text 00:00:00 makes it look further, taking the StudentTest row's time
     * for this user and attempt when that is not null. The user id is used only in that second
     * query.
     */
    public String getTimeSpentonTest(int _Userrecordid, int
            _StuednttestRefrenceId) {
        String strTimeSpent = "";
        try {
            lstIncompleteTest = new ArrayList<IncompleteTest>();
            lstIncompleteTest = IncompleteTestDao.queryBuilder().where().eq("StudentTestRefrenceID", _StuednttestRefrenceId).query();

            if (lstIncompleteTest.size() > 0) {
                strTimeSpent = lstIncompleteTest.get(0).getTimeSpent();
                if (strTimeSpent.equals("00:00:00")) {
                    lstStudentTest = new ArrayList<>();
                    lstStudentTest = StudentTestDao.queryBuilder().where().eq("UserRecordID", _Userrecordid).and()
                            .eq("StudentTestRefrenceID", _StuednttestRefrenceId).query();
                    if (lstStudentTest.get(0).getTimeSpent() != null) {
                        strTimeSpent = lstStudentTest.get(0).getTimeSpent();
                    }
                }
            }
        } catch (
                SQLException e) {
            e.printStackTrace();
        }
        return strTimeSpent;
    }

    /**
     * Subjects of one test limited to one class; on SQLException the empty list made first is
     * returned.
     */
    public List<SubjectDetails> getTestSubjectList(int _Class_ID, int _CustomTestID) {
        lstTestSubject = new ArrayList<SubjectDetails>();
        try {
            lstTestSubject = SubjectDetailsDao.queryBuilder().where()
                    .eq("CustomTestID", _CustomTestID).
                            and().eq("ClassID", _Class_ID).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lstTestSubject;
    }

    /**
     * Sets the StudentTest row of this user and attempt to the localized complete status, so
     * CheckforIncompleteTest no longer matches it, then deletes the attempt's incomplete-test
     * record, after which getTimeSpentonTest returns blank. The delete runs even when no
     * StudentTest row matched.
     */
    public void setTestStatustoComplete(Activity activity, int _Userrecordid, int
            _StudentTestRefrenceID) {
        try {
            lstStudentTest = new ArrayList<>();
            lstStudentTest = StudentTestDao.queryBuilder().where().eq("UserRecordID", _Userrecordid).and()
                    .eq("StudentTestRefrenceID", _StudentTestRefrenceID).query();
            if (lstStudentTest.size() > 0) {
                lstStudentTest.get(0).setTestStatus(activity.getString(R.string.status_complete));
                StudentTestDao.update(lstStudentTest.get(0));
            }
            DeleteBuilder<IncompleteTest, Integer> deleteIncompleteTest = IncompleteTestDao.deleteBuilder();
            deleteIncompleteTest.where().eq("StudentTestRefrenceID", _StudentTestRefrenceID);
            deleteIncompleteTest.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies AppConstants.TIMESPENT into the incomplete-test record of the attempt named by
     * AppConstants.StudentTestRefrenceID as it is now, not the copy taken at construction; with no
     * record nothing is saved, so AddtoIncompleteTest must have run for that attempt first.
     */
    public void saveTimeSpent() {
        try {
            lstIncompleteTest = new ArrayList<IncompleteTest>();
            lstIncompleteTest = IncompleteTestDao.queryForEq("StudentTestRefrenceID", AppConstants.StudentTestRefrenceID);
            if (lstIncompleteTest.size() > 0) {
                lstIncompleteTest.get(0).setTimeSpent(AppConstants.TIMESPENT);
                IncompleteTestDao.update(lstIncompleteTest.get(0));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * All subjects of a test, whatever their class.
     */
    public List<SubjectDetails> getTestSubjectList(int _CustomTestID) {
        lstTestSubject = new ArrayList<SubjectDetails>();
        try {
            lstTestSubject = SubjectDetailsDao.queryForEq("CustomTestID", _CustomTestID);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lstTestSubject;
    }

    //Flash card methods
    public void saveFlashCardDetails(int _ChapterId, int _FlashCardId, String _MMFileName, String
            _Duration, int _Sequence, String _FlashCardText, String _ShortDesc) {
        // Plain insert of one flash card with no duplicate check; repeated calls for the same card
        // add more rows.
        try {
            fd = new FlashCardDetails();
            fd.setChapterID(_ChapterId);
            fd.setFlashCardID(_FlashCardId);
            fd.setMMFileName(_MMFileName);
            fd.setDuration(_Duration);
            fd.setSequence(_Sequence);
            fd.setFlashCardText(_FlashCardText);
            fd.setShortText(_ShortDesc);
            FlashCardDetailsDao.create(fd);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the full flash-card rows of a chapter, not only their titles; on SQLException the
     * empty list made first is returned.
     */
    public List<FlashCardDetails> getFlashCardTitle(int _Chapterid) {
        try {
            lstFlashCardTitle = new ArrayList<FlashCardDetails>();
            lstFlashCardTitle = FlashCardDetailsDao.queryForEq("ChapterID", _Chapterid);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lstFlashCardTitle;
    }

    //discriptive image method
    public void saveDiscriptiveImage(int _Test_id, int _quetion_id, List<DiscriptiveImage> images) {
        try {
            di = new DiscriptiveImage();
            di.setTest_Id(_Test_id);
            di.setQuestionId(_quetion_id);
            for (int i = 0; i < images.size(); i++) {
                di.setImage(images.get(i).getImage());
                di.setImageLocation(images.get(i).getImageLocation());
            }
            discriptiveImageIntegerDao.create(di);

            // The count of images for this question and test, taken after the insert, includes the
            // new row and becomes its label: with two earlier images the query returns three rows
            // and the new row is saved as Image - 3.
            discriptiveImageList = discriptiveImageIntegerDao.queryBuilder().where().eq("QuestionId", _quetion_id)
                    .and().eq("Test_Id", _Test_id).query();
            ReferenceImageid++;
            di.setReferenceNo("Image - " + String.valueOf(discriptiveImageList.size()));
            discriptiveImageIntegerDao.update(di);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the row's ID to the DatabaseHelper built in the constructor; a SQLException is
     * printed and nothing else happens.
     */
    public void deleteRecord(DiscriptiveImage discriptiveImage) {
        try {
            dh.deleteById(discriptiveImage.getID());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Images stored for one question of one test; on SQLException the empty list made first is
     * returned.
     */
    public List<DiscriptiveImage> getDiscriptiveImage(int _quetion_id, int _test_id) {
        try {
            discriptiveImageList = new ArrayList<DiscriptiveImage>();
            discriptiveImageList = discriptiveImageIntegerDao
                    .queryBuilder()
                    .where().eq("QuestionId", _quetion_id)
                    .and().eq("Test_Id", _test_id).query();
            discriptiveImageList = discriptiveImageIntegerDao.queryBuilder().where().eq("QuestionId", _quetion_id)
                    .and().eq("Test_Id", _test_id).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return discriptiveImageList;
    }

    /**
     * Image answers written by insertAnswerHistory, where Test_Id holds the student-test id, so
     * _test_id must be that id rather than the test id.
     */
    public List<DiscriptiveImageAnswer> getDiscriptiveImageAnswers(int _quetion_id, int _test_id) {
        try {
            discriptiveImageAnswers = new ArrayList<DiscriptiveImageAnswer>();
            discriptiveImageAnswers = discriptiveImageAnswerIntegerDao
                    .queryBuilder()
                    .where().eq("QuestionId", _quetion_id)
                    .and().eq("Test_Id", _test_id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return discriptiveImageAnswers;
    }

    /**
     * Every image of a test, across all of its questions.
     */
    public List<DiscriptiveImage> getDiscriptiveImage(int _test_id) {
        try {
            discriptiveImageList = new ArrayList<DiscriptiveImage>();
            discriptiveImageList = discriptiveImageIntegerDao.queryBuilder().where().eq("Test_Id",
                    _test_id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return discriptiveImageList;
    }

}
