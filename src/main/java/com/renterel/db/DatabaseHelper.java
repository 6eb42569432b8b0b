package com.renterel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.renterel.beans.Answer;
import com.renterel.beans.AnswerHistory;
import com.renterel.beans.AttemptedTest;
import com.renterel.beans.AvailablePackage;
import com.renterel.beans.AvailableTest;
import com.renterel.beans.BoardList;
import com.renterel.beans.ChapterWiseChapterList;
import com.renterel.beans.ChapterWiseSubjectList;
import com.renterel.beans.DiscriptiveImage;
import com.renterel.beans.DiscriptiveImageAnswer;
import com.renterel.beans.DomainSettings;
import com.renterel.beans.FlashCardDetails;
import com.renterel.beans.IncompleteTest;
import com.renterel.beans.PackageCategory;
import com.renterel.beans.QuestionList;
import com.renterel.beans.StudentTest;
import com.renterel.beans.SubjectDetails;
import com.renterel.beans.SubscribedPackage;
import com.renterel.beans.TestAnalysisGraph;
import com.renterel.beans.TestCategory;
import com.renterel.beans.TestCenterCategory;
import com.renterel.beans.TestDetails;
import com.renterel.beans.TestReportHistory;
import com.renterel.beans.UserDetailsBean;

import java.sql.SQLException;

/**
 * The app's one SQLite file, with a table per bean. Screens build it in field initialisers,
 * before the activity has a context, so the constructor only keeps the context: the file is
 * opened on the first query.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "renterel.db";
    private static final int DATABASE_VERSION = 1;

    private static final Class<?>[] TABLES = {Answer.class, AnswerHistory.class, AttemptedTest.class,
            AvailablePackage.class, AvailableTest.class, BoardList.class, ChapterWiseChapterList.class,
            ChapterWiseSubjectList.class, DiscriptiveImage.class, DiscriptiveImageAnswer.class,
            DomainSettings.class, FlashCardDetails.class, IncompleteTest.class,
            PackageCategory.class, QuestionList.class,
            StudentTest.class, SubjectDetails.class, SubscribedPackage.class, TestAnalysisGraph.class,
            TestCategory.class, TestCenterCategory.class, TestDetails.class, TestReportHistory.class,
            UserDetailsBean.class};

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }

    public Dao<Answer, Integer> getAnswerDao() throws SQLException {
        return getDao(Answer.class);
    }

    public Dao<AnswerHistory, Integer> getAnswerHistoryDao() throws SQLException {
        return getDao(AnswerHistory.class);
    }

    public Dao<AvailablePackage, Integer> getAvailablePackageDao() throws SQLException {
        return getDao(AvailablePackage.class);
    }

    public Dao<AvailableTest, Integer> getAvailableTestDao() throws SQLException {
        return getDao(AvailableTest.class);
    }

    public Dao<BoardList, Integer> getBoardListDao() throws SQLException {
        return getDao(BoardList.class);
    }

    public Dao<ChapterWiseChapterList, Integer> getChapterWiseChapterListDao() throws SQLException {
        return getDao(ChapterWiseChapterList.class);
    }

    public Dao<ChapterWiseSubjectList, Integer> getChapterWiseSubjectListDao() throws SQLException {
        return getDao(ChapterWiseSubjectList.class);
    }

    public Dao<DiscriptiveImage, Integer> getdiscriptiveImageIntegerDao() throws SQLException {
        return getDao(DiscriptiveImage.class);
    }

    public Dao<DiscriptiveImageAnswer, Integer> getDiscriptiveImageAnswerIntegerDao() throws SQLException {
        return getDao(DiscriptiveImageAnswer.class);
    }

    public Dao<DomainSettings, Integer> getDomainSettingsDao() throws SQLException {
        return getDao(DomainSettings.class);
    }

    public Dao<FlashCardDetails, Integer> getFlashCardDetailsDao() throws SQLException {
        return getDao(FlashCardDetails.class);
    }

    public Dao<IncompleteTest, Integer> getIncompleteTestDao() throws SQLException {
        return getDao(IncompleteTest.class);
    }

    public Dao<PackageCategory, Integer> getPackageCategoryDao() throws SQLException {
        return getDao(PackageCategory.class);
    }

    public Dao<QuestionList, Integer> getQuestionListDao() throws SQLException {
        return getDao(QuestionList.class);
    }

    public Dao<StudentTest, Integer> getStudentTestDao() throws SQLException {
        return getDao(StudentTest.class);
    }

    public Dao<SubjectDetails, Integer> getSubjectDetailsDao() throws SQLException {
        return getDao(SubjectDetails.class);
    }

    public Dao<SubscribedPackage, Integer> getSubscribedPackageDao() throws SQLException {
        return getDao(SubscribedPackage.class);
    }

    public Dao<TestAnalysisGraph, Integer> getTestAnalysisGraphDao() throws SQLException {
        return getDao(TestAnalysisGraph.class);
    }

    public Dao<TestCategory, Integer> getTestCategoryDao() throws SQLException {
        return getDao(TestCategory.class);
    }

    public Dao<TestCenterCategory, Integer> getTestCenterCategoryDao() throws SQLException {
        return getDao(TestCenterCategory.class);
    }

    public Dao<TestDetails, Integer> getTestDetailsDao() throws SQLException {
        return getDao(TestDetails.class);
    }

    public Dao<TestReportHistory, Integer> getTestReportHistoryDao() throws SQLException {
        return getDao(TestReportHistory.class);
    }

    public Dao<UserDetailsBean, Integer> getUserDetailDao() throws SQLException {
        return getDao(UserDetailsBean.class);
    }

    /**
     * Deletes the DiscriptiveImage row with this ID.
     */
    public int deleteById(int id) throws SQLException {
        return getdiscriptiveImageIntegerDao().deleteById(id);
    }

    /**
     * Called right after login or registration has saved the user, so UserDetailsBean and
     * DomainSettings stay. The attempt tables (StudentTest, IncompleteTest, QuestionList, Answer)
     * stay too: every read of them is keyed by the user's record id or an attempt reference, so a
     * user who signs in again can still resume. The two image tables have their own Clear
     * methods, which the same callers run next.
     */
    public void ClearAllData() {
        clear(AvailablePackage.class, SubscribedPackage.class, BoardList.class, PackageCategory.class,
                AvailableTest.class, TestDetails.class, SubjectDetails.class, TestCategory.class,
                TestCenterCategory.class, TestReportHistory.class, TestAnalysisGraph.class,
                AnswerHistory.class, FlashCardDetails.class, ChapterWiseSubjectList.class,
                ChapterWiseChapterList.class);
    }

    public void ClearDiscriptiveImage() {
        clear(DiscriptiveImage.class);
    }

    public void ClearDiscriptiveImageAnswer() {
        clear(DiscriptiveImageAnswer.class);
    }

    public void ClearAnswerHistoryTable() {
        clear(AnswerHistory.class);
    }

    /**
     * Also empties SubjectDetails: the test preview lists every subject row of the class, and
     * each screen that reads subjects (test preview, test, review) saves its test's subjects
     * again first.
     */
    public void ClearTestDetails() {
        clear(TestDetails.class, SubjectDetails.class);
    }

    /**
     * Also empties ChapterWiseChapterList, which the same response refills; chapters are only
     * ever added, so they would otherwise repeat on every visit.
     */
    public void ClearChapterWiseSubjectList() {
        clear(ChapterWiseSubjectList.class, ChapterWiseChapterList.class);
    }

    public void ClearFlashCardDetails() {
        clear(FlashCardDetails.class);
    }

    public void ClearTestAnalysisGraph() {
        clear(TestAnalysisGraph.class);
    }

    public void ClearPackageCategory() {
        clear(PackageCategory.class);
    }

    public void ClearTestinPackageTable() {
        clear(AvailableTest.class);
    }

    /**
     * Empties the three course tables that the package list response fills again; BoardList rows
     * are only ever added.
     */
    public void ClearCourseTable() {
        clear(AvailablePackage.class, SubscribedPackage.class, BoardList.class);
    }

    private void clear(Class<?>... tables) {
        try {
            for (Class<?> table : tables) {
                TableUtils.clearTable(getConnectionSource(), table);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
