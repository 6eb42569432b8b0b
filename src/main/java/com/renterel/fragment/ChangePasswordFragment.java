/*
 * Lets the user change their password. Save validates the three fields and, only if they pass,
 * posts the old and new password to the server, then reports the reply through alerts.
 * CheckforValidation fills the static strings that ChangePassword sends, so it must run first.
 * Back returns to MainActivity.
 */
package com.renterel.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.renterel.R;
import com.renterel.activity.BaseActivity;
import com.renterel.activity.MainActivity;
import com.renterel.db.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment {

    TextView txtLoginId;
    EditText edtOldPass, edtNewPass, edtConfirmPass;
    BaseActivity baseAct = new BaseActivity();
    /**
     * Static, so they are shared across instances; each CheckforValidation call sets them and the
     * next ChangePassword request reads them.
     */
    static String strOldPass, srtNewPass, strConfirmPass;
    Button btnSave, btnBack;
    SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(
                R.layout.change_password_fragment, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        initComponentes(v);

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);
        // Refresh and Settings are hidden while this screen is shown.
        menu.findItem(R.id.menu_Refresh).setVisible(false);
        menu.findItem(R.id.menu_Settings).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * initialize All componentes
     */
    public void initComponentes(View v) {
        txtLoginId = (TextView) v.findViewById(R.id.txtLoinId);
        edtOldPass = (EditText) v.findViewById(R.id.edtOldPass);
        edtNewPass = (EditText) v.findViewById(R.id.edtNewPass);
        edtConfirmPass = (EditText) v.findViewById(R.id.edtConfirmPass);
        btnSave = (Button) v.findViewById(R.id.btnSave);
        btnBack = (Button) v.findViewById(R.id.btnBack);
        // Shows the stored login ID, or an empty string if none is saved.
        txtLoginId.setText(prefs.getString("Login_ID", ""));

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckforValidation()) {
                    ChangePassword();

                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought
                // forward and the activities above it are finished, instead of a new one being
                // stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Checking valid old password, New Password and Confirm New Password
     */
    public boolean CheckforValidation() {

        // The checks run in order and stop at the first failure: empty old, empty new, empty
        // confirm, then a mismatch, each with its own alert.
        strOldPass = edtOldPass.getText().toString();
        srtNewPass = edtNewPass.getText().toString();
        strConfirmPass = edtConfirmPass.getText().toString();

        if (strOldPass == null || strOldPass.equals("")) {
            BaseActivity.displayAlert(getActivity(), getString(R.string.app_name), "Please Enter Your Old Password", "0");
            return false;
        } else if (srtNewPass == null || srtNewPass.equals("")) {
            BaseActivity.displayAlert(getActivity(), getString(R.string.app_name), "Please Enter Your New Password", "0");
            return false;
        } else if (strConfirmPass == null || strConfirmPass.equals("")) {
            BaseActivity.displayAlert(getActivity(), getString(R.string.app_name), "Please Confirm New Password", "0");
            return false;
        } else if (!srtNewPass.equals(strConfirmPass)) {
            // For example, a new password "abc" with confirm "abd" shows this alert, clears the
            // confirm field and falls through to return false.
            BaseActivity.displayAlert(getActivity(), getString(R.string.app_name), "New password and Confirm Password do not match.", "0");
            edtConfirmPass.setText("");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Hits the service to update the password given by the user on the server.
     */
    public void ChangePassword() {
        // The user record ID goes in the query string (0 if none is stored), and both passwords go
        // as form body parameters; the request times out after 50000 ms.
        int UserRecordID = prefs.getInt("UserRecordId", 0);
        BaseActivity.ShowLoading(getActivity(), "Updating Password...");
        Ion.with(getActivity()).load(AppConstants.CHANGE_PASSWORD + "userRecordId=" + UserRecordID).setTimeout(50000).setBodyParameter("oldPassword", strOldPass).setBodyParameter("newPassword", srtNewPass).asString().setCallback(new FutureCallback<String>() {

            @Override
            public void onCompleted(Exception e, String result) {
                // Ignores the reply once the fragment is detached, because getActivity and
                // getString need an attached fragment.
                if (!isAdded()) {
                    return;
                }
                // The dialog is stopped here because the finally block below only runs when a
                // result is present.
                if (e != null) {
                    e.printStackTrace();
                    BaseActivity.StopLoadingDialog();
                    BaseActivity.displayAlert(getActivity(), getString(R.string.app_name), getString(R.string.strInternetSlow), "0");
                }

                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("transaction")) {
                            // "1" means success. "0" with ERROR "205" reports a wrong old password
                            // and clears that field. "0" with a Message shows that message and
                            // clears both new-password fields. Any other combination only closes
                            // the dialog.
                            if (jsonObject.getString("transaction").equals("1")) {
                                BaseActivity.displayAlert(getActivity(), getString(R.string.app_name), getString(R.string.msg_passwordChanged), "");
                            }
                            if (jsonObject.getString("transaction").equals("0")) {
                                if (jsonObject.has("ERROR")) {
                                    if(jsonObject.getString("ERROR").equals("205")) {
                                        BaseActivity.displayAlert(getActivity(), getString(R.string.app_name), getString(R.string.errMsg_oldPassIncorrect), "0");
                                        edtOldPass.setText("");
                                    }
                                } else if (jsonObject.has("Message")) {
                                    BaseActivity.displayAlert(getActivity(), getString(R.string.app_name), jsonObject.getString("Message"), "0");
                                    edtNewPass.setText("");
                                    edtConfirmPass.setText("");
                                }
                            }
                        }

                    } catch (JSONException e1) {
                        // An unparseable reply shows a generic alert; the finally block then
                        // closes the loading dialog.
                        e1.printStackTrace();
                        BaseActivity.displayAlert(getActivity(), getString(R.string.app_name), getString(R.string.errMsg_someproblemoccuers), "0");
                    } finally {
                        BaseActivity.StopLoadingDialog();
                    }
                }
            }
        });
    }
}
