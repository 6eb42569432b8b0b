/*
 * Lets the user pick a subject and then a chapter from radio buttons built at runtime inside a
 * single RadioGroup, then downloads that chapter's flash cards and opens HighlightsActivity. When
 * online, onCreate calls dh.ClearChapterWiseSubjectList and fetches subjects with their chapters
 * from the server through Ion. The callback writes the rows through DatabaseMethods, and
 * loadSubjectList reads them back through the ORMLite DAOs to fill the group. Next swaps the
 * group's buttons for the chosen subject's chapters, Back rebuilds the subjects, and OK fetches
 * flash cards. The chosen subject, chapter and button index are kept in static AppConstants
 * fields.
 */
package com.renterel.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.renterel.R;
import com.renterel.beans.ChapterWiseChapterList;
import com.renterel.beans.ChapterWiseSubjectList;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseHelper;
import com.renterel.db.DatabaseMethods;
import com.renterel.db.TEEnumerator.Chapter;
import com.renterel.db.TEEnumerator.FlashCard;
import com.renterel.db.TEEnumerator.General;
import com.renterel.db.TEEnumerator.Status;
import com.renterel.db.TEEnumerator.Subject;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighlightsSubjectListActivity extends BaseActivity{
    /**
     * Writes server response rows (chapters, subjects, flash cards) into local storage.
     */
    DatabaseMethods db = null;
    /**
     * Clears stored tables before they are refilled from the server.
     */
    DatabaseHelper dh = null;
    SharedPreferences prefs;

    TextView txtTitle;
    Button btnNext,btnBack,btnOk;
    /**
     * Read from default SharedPreferences (0 when absent) and sent as query parameters of the
     * subject-list request.
     */
    int class_id,package_id;
    /**
     * Recreated on every list load; holds the buttons currently shown in rdGroup, whether subjects
     * or chapters.
     */
    RadioButton[] rb;
    RadioGroup rdGroup;
    RadioButton rdButton;
    /**
     * View id of the checked button, which equals its list index because the load methods call
     * setId(i).
     */
    int selectedId;
    int UserRecodID;
    ListView listview;

    List<ChapterWiseSubjectList> lstSubject = null;
    List<ChapterWiseChapterList> lstChapter = null;

    /**
     * Both DAOs are fetched in initComponents and stay null if getHelper throws SQLException.
     */
    Dao<ChapterWiseSubjectList, Integer> SubjectListDao = null;
    Dao<ChapterWiseChapterList, Integer> ChapterListDao = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.highlights_subjectlist_activity);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        setCustomActionBar("Highlights", this);

        // Preferences are read before any request is built, since getSubjectListServer puts
        // package_id and class_id into its URL.
        prefs= PreferenceManager.getDefaultSharedPreferences(this);
        UserRecodID = prefs.getInt("UserRecordId", 0);
        package_id = prefs.getInt("Package_ID", 0);
        class_id = prefs.getInt("Class_ID", 0);

        if (savedInstanceState != null) {
            // Refills the static AppConstants values from the saved bundle when the activity is
            // recreated.
            AppConstants.restoreVariable(savedInstanceState);
        }
        db = new DatabaseMethods(HighlightsSubjectListActivity.this);
        dh = new DatabaseHelper(HighlightsSubjectListActivity.this);

        initComponents();
        setEvents();

        // Offline, only an alert is shown and nothing is fetched, so the group stays empty.
        if (isOnline(HighlightsSubjectListActivity.this)) {
            dh.ClearChapterWiseSubjectList();
            getSubjectListServer();
        }else{
            displayAlert(HighlightsSubjectListActivity.this, getString(R.string.app_name), getString(R.string.strInternetConnectionError), "0");
        }
    }

    public void initComponents(){
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        listview = (ListView) findViewById(R.id.listView);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnBack = (Button) findViewById(R.id.btnBack);
        rdGroup = (RadioGroup)findViewById(R.id.rgbSubject);

        try {
            SubjectListDao = getHelper(HighlightsSubjectListActivity.this).getChapterWiseSubjectListDao();
            ChapterListDao = getHelper(HighlightsSubjectListActivity.this).getChapterWiseChapterListDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setEvents(){
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is checked; the dynamic ids
                // start at 0, so any value of 0 or more means a button is checked.
                selectedId = rdGroup.getCheckedRadioButtonId();
                if(selectedId >= 0) {
                    rdButton = (RadioButton) findViewById(selectedId);
                    AppConstants.H_SubjectName = rdButton.getText().toString().trim();
                    // The tag holds the subject ID set in loadSubjectList; it is turned back into
                    // an int through its string form.
                    AppConstants.H_SubjectID = Integer.parseInt(rdButton.getTag().toString());
                    // Remembered so that Back can check the same subject again after rebuilding
                    // the list.
                    AppConstants.h_rdbtnSelectedID = selectedId;
                    Log.i("Subject ID ::",""+rdButton.getTag());
                    loadChapterList();
                }
                else {
                    Toast.makeText(HighlightsSubjectListActivity.this, "Please select your subject", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadSubjectList checks the first button, and the next line then moves the check
                // to the saved index; for example, if the third subject had been chosen, id 2 is
                // checked again.
                loadSubjectList();
                rdGroup.check(AppConstants.h_rdbtnSelectedID);
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In chapter mode the buttons' tags are chapter IDs, so the same lookup yields the
                // chapter instead of the subject.
                selectedId = rdGroup.getCheckedRadioButtonId();
                if(selectedId >= 0) {
                    rdButton = (RadioButton) findViewById(selectedId);
                    AppConstants.H_ChapterName = rdButton.getText().toString().trim();
                    AppConstants.H_ChapterID = Integer.parseInt(rdButton.getTag().toString());
                    Log.i("Chapter ID ::",""+rdButton.getTag());
                    // The chosen chapter's ID is passed on; the flash-card request and the
                    // navigation to HighlightsActivity happen in the callback.
                    loadFlashCardDetailsServer(AppConstants.H_ChapterID);
                }
                else {
                    Toast.makeText(HighlightsSubjectListActivity.this, "Please select your subject", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    public void loadSubjectList(){
        try {
            // Reads every stored subject row back from the local table that getSubjectListServer
            // filled.
            lstSubject = SubjectListDao.queryForAll();
            if (lstSubject.size() > 0) {
                // Old buttons are removed first so that subject and chapter buttons never mix in
                // the group.
                rdGroup.removeAllViews();
                rb = new RadioButton[lstSubject.size()];
                for (int i = 0; i < lstSubject.size(); i++) {
                    rb[i] = new RadioButton(this);
                    rb[i].setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    rb[i].setGravity(Gravity.CENTER_VERTICAL);
                    rb[i].setTextColor(getResources().getColor(R.color.black));
                    // An empty StateListDrawable hides the default radio circle; the selector
                    // drawable set as a left compound drawable marks the state instead.
                    rb[i].setButtonDrawable(new StateListDrawable());
                    rb[i].setTextSize(16);
                    rb[i].setPadding(5, 10, 5, 10);
                    rb[i].setCompoundDrawablePadding(10);
                    rb[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_radiobtn, 0, 0, 0);
                    rb[i].setText(lstSubject.get(i).getSubjectName());
                    rb[i].setTag(lstSubject.get(i).getSubjectID());
                    // The id equals the list index, which the click handlers rely on when they
                    // look the checked button up with findViewById.
                    rb[i].setId(i);
                    // The first button starts checked, so Next always finds a selection while
                    // subjects are shown.
                    if (i == 0) {
                        rb[i].setChecked(true);
                    }
                    rdGroup.addView(rb[i], i);
                }

                // Subject mode shows only Next; Back and OK belong to chapter mode.
                txtTitle.setText("Subject List");
                btnBack.setVisibility(View.GONE);
                btnOk.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);

            } else {
                // With no stored subjects, Next is hidden so the user cannot move on to an empty
                // chapter list.
                btnNext.setVisibility(View.GONE);
                displayAlert(HighlightsSubjectListActivity.this, getString(R.string.app_name), getString(R.string.errMsg_CT_NoSubjectList), "1");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void loadChapterList(){
        try {
            // Only chapters whose SubjectID column matches the chosen subject are loaded.
            lstChapter = ChapterListDao.queryForEq("SubjectID", AppConstants.H_SubjectID);
            // If the subject has no chapters, nothing changes: the subject buttons and the Next
            // button stay as they were.
            if (lstChapter.size() > 0) {
                rdGroup.removeAllViews();
                rb = new RadioButton[lstChapter.size()];
                for (int i = 0; i < lstChapter.size(); i++) {
                    rb[i] = new RadioButton(this);
                    rb[i].setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    rb[i].setGravity(Gravity.CENTER_VERTICAL);
                    rb[i].setTextColor(getResources().getColor(R.color.black));
                    rb[i].setButtonDrawable(new StateListDrawable());
                    rb[i].setTextSize(16);
                    rb[i].setPadding(5, 10, 5, 10);
                    rb[i].setCompoundDrawablePadding(10);
                    rb[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_radiobtn, 0, 0, 0);
                    rb[i].setText(lstChapter.get(i).getChapterName());
                    rb[i].setTag(lstChapter.get(i).getChapterID());
                    rb[i].setId(i);
                    if (i == 0) {
                        rb[i].setChecked(true);
                    }
                    rdGroup.addView(rb[i], i);
                }

                // Chapter mode hides Next and shows Back and OK, the reverse of subject mode.
                txtTitle.setText("Chapter List");
                btnNext.setVisibility(View.GONE);
                btnBack.setVisibility(View.VISIBLE);
                btnOk.setVisibility(View.VISIBLE);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void getSubjectListServer() {
        // The loading dialog is closed on every callback path that has a result or an error.
        ShowLoading(HighlightsSubjectListActivity.this, "Loading Subject List...");

        // Ion runs the request off the main thread with a 50 * 1000 = 50000 ms timeout and hands
        // the body to the callback as a string.
        Ion.with(HighlightsSubjectListActivity.this)
                .load(AppConstants.GET_SUBJECTLIST_FLASHCARD + "packageID=" + package_id + "&&classID=" + class_id)
                .setTimeout(50 * 1000).setLogging("TAG", Log.VERBOSE)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // On a failed request Ion passes a null result, so only this alert runs
                        // and the parsing below is skipped.
                        if (e != null) {
                            displayAlert(HighlightsSubjectListActivity.this, getString(R.string.app_name), getString(R.string.strInternetSlow), "0");
                            StopLoadingDialog();
                            e.printStackTrace();
                        }
                        if (result != null) {
                            try {
                                JSONObject jsonRootObject = new JSONObject(result.toString());
                                // getString throws JSONException when TransactionStatus is
                                // missing, which ends in the generic error alert below.
                                String init_TransactionStatus = jsonRootObject.getString(Status.TransactionStatus.name());

                                if(init_TransactionStatus.equals(Status.Success.name())) {
                                    if (jsonRootObject.has(General.SubjectList.name())) {
                                        JSONArray jsonArraySubjectDetails = (JSONArray) jsonRootObject.get(General.SubjectList.name());
                                        for (int i = 0; i < jsonArraySubjectDetails.length(); i++) {
                                            JSONObject row = (JSONObject) jsonArraySubjectDetails.get(i);

                                            // Each subject's chapters are saved before the subject
                                            // itself, and every chapter row is stored with its
                                            // parent's SubjectID so loadChapterList can later
                                            // filter on it.
                                            if (row.has(General.ChapterList.name())) {
                                                JSONArray jsonArrayChapterDetails = (JSONArray) row.get(General.ChapterList.name());
                                                for (int j = 0; j < jsonArrayChapterDetails.length(); j++) {
                                                    JSONObject row2 = (JSONObject) jsonArrayChapterDetails.get(j);

                                                    db.SaveChapterList(row.getInt(Subject.SubjectID.name()), row2.getInt(Chapter.ChapterID.name()), row2.getInt(Chapter.ChapterNumber.name()),
                                                            row2.getString(Chapter.ChapterName.name()));
                                                }
                                            }

                                            // The subject is saved with 0 as the last argument
                                            // whether or not it had a ChapterList.
                                            db.SaveSubjectList(row.getInt(Subject.SubjectID.name()), row.getString(Subject.SubjectName.name()), 0);
                                        }
                                        // The list is built from the stored rows rather than from
                                        // the JSON, so it shows whatever the DAO returns.
                                        loadSubjectList();
                                    } else {
                                        //No subject list in the response: show the no-data error
                                        StopLoadingDialog();
                                        displayAlert(HighlightsSubjectListActivity.this, getString(R.string.app_name), getString(R.string.errMsg_CT_NoSubjectList), "1");
                                    }
                                } else {
                                    // A status other than Success is reported as no subject list
                                    // found.
                                    displayAlert(HighlightsSubjectListActivity.this, getString(R.string.app_name), getString(R.string.errMsg_CT_NoSubjectList), "1");
                                }

                                // Runs after both the success path and the non-success alert.
                                StopLoadingDialog();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                StopLoadingDialog();
                                displayAlert(HighlightsSubjectListActivity.this, getString(R.string.app_name), getString(R.string.errMsg_someproblemoccuers), "0");
                            }
                        }
                    }
                });
    }

    public void loadFlashCardDetailsServer(final int chapterID) {
        // Records the chapter ID in the static field, so it is set even when this method is called
        // directly.
        AppConstants.H_ChapterID = chapterID;

        ShowLoading(HighlightsSubjectListActivity.this, "Loading Flash Cards...");

        Ion.with(this)
                .load(AppConstants.GET_SLIDES_FLASHCARD + "chapterID=" + chapterID)
                .setTimeout(50 * 1000).setLogging("TAG", Log.VERBOSE)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            // A timeout is reported as a slow connection; any other failure gets
                            // the generic error message.
                            if (e instanceof TimeoutException) {
                                displayAlert(HighlightsSubjectListActivity.this, HighlightsSubjectListActivity.this.getString(R.string.app_name), HighlightsSubjectListActivity.this.getString(R.string.strInternetSlow), "0");
                            }else{
                                displayAlert(HighlightsSubjectListActivity.this, HighlightsSubjectListActivity.this.getString(R.string.app_name), HighlightsSubjectListActivity.this.getString(R.string.errMsg_someproblemoccuers), "0");
                            }
                            StopLoadingDialog();
                            e.printStackTrace();
                        }
                        if(result!=null) {
                            try {
                                JSONObject jsonRootObject = new JSONObject(result.toString());
                                String init_TransactionStatus = jsonRootObject.getString(Status.TransactionStatus.name());

                                if (init_TransactionStatus.equals(Status.Success.name())) {
                                    // Stored flash cards are cleared only after a Success status,
                                    // so a failed or rejected request leaves the earlier cards in
                                    // place.
                                    dh.ClearFlashCardDetails();

                                    if (jsonRootObject.has(General.FlashCardList.name())) {
                                        JSONArray jsonArrayFlashCards = (JSONArray) jsonRootObject.get(General.FlashCardList.name());

                                        // Card count is taken from the response array length
                                        // before the cards are saved.
                                        AppConstants.H_FlashCardCount = jsonArrayFlashCards.length();

                                        for (int i = 0; i < jsonArrayFlashCards.length(); i++) {

                                            JSONObject row = (JSONObject) jsonArrayFlashCards.get(i);

                                            // Every card is stored under the chapterID parameter,
                                            // not under an ID read from the card's row.
                                            db.saveFlashCardDetails(chapterID, row.getInt(FlashCard.FlashCardID.name()), row.getString(FlashCard.MMFileName.name()), row.getString(FlashCard.Duration.name()), row.getInt(FlashCard.Sequence.name()), row.getString(FlashCard.FlashCardText.name()), row.getString(FlashCard.ShortText.name()));
                                        }

                                        // HighlightsActivity opens only when FlashCardList is
                                        // present; a Success response without it closes the dialog
                                        // and shows nothing.
                                        Intent intent = new Intent(HighlightsSubjectListActivity.this, HighlightsActivity.class);
                                        startActivity(intent);

                                    }

                                } else {
                                    // A non-success status is reported as no flash cards found.
                                    displayAlert(HighlightsSubjectListActivity.this, HighlightsSubjectListActivity.this.getString(R.string.app_name), HighlightsSubjectListActivity.this.getString(R.string.errMsg_NoFlashCardsFound), "0");
                                }

                            } catch (JSONException e1) {
                                // A malformed response is only printed; no alert is shown, but the
                                // dialog is still closed below.
                                e1.printStackTrace();
                            }
                            StopLoadingDialog();
                        }
                    }
                });
    }


}
